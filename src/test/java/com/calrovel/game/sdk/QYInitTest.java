package com.calrovel.game.sdk;

import static org.junit.Assert.assertEquals;

import com.calrovel.game.sdk.data.InitDataContainer;
import com.example.game.Driver;
import com.example.game.QYGameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class QYInitTest {

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        QYGameActivity.callbacks.clear();
    }

    @Test
    public void initAsksAgreementAndPermissionThenReports101() {
        QYGameActivity game = Robolectric.buildActivity(QYGameActivity.class).setup().get();
        Driver.click(Driver.byText(game.getWindow().getDecorView(), "Init"));
        Driver.click(Driver.byId(Driver.top(game), "agree_btn"));
        Driver.click(Driver.byId(Driver.top(game), "agree_btn"));
        Driver.answerPermissions(Driver.startNext(Driver.startNext(game)), true);
        Driver.await(() -> InitDataContainer.getInstance().isInitSuc(), 5000);
        Driver.idleFor(2500);
        assertEquals("[101 游戏SDK初始化成功]", QYGameActivity.callbacks.toString());
    }
}
