/*
 * Splash tests: after an idle period the agreement is accepted, and then either the activity named
 * in the QYJumpMainActivity meta-data is started or, when that entry is missing, a toast is shown
 * and the splash stays open.
 */
package com.calrovel.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.calrovel.game.sdk.activity.QYSplashActivity;
import com.example.game.Driver;
import com.example.game.QYGameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QYSplashTest {

    @Before
    public void setUp() throws Exception {
        QYInitTest.reset();
    }

    @Test
    public void splashOpensTheJumpActivityAfterTheAgreement() {
        QYSplashActivity splash = Robolectric.buildActivity(QYSplashActivity.class).setup().get();
        // Idles past 3 s before agree_btn is looked up on the top window.
        Driver.idleFor(3100);
        Driver.click(Driver.byId(Driver.top(splash), "agree_btn"));
        // agree_btn is pressed twice, each time on whichever window is then on top.
        Driver.click(Driver.byId(Driver.top(splash), "agree_btn"));
        List<String> started = new ArrayList<>();
        // Drains every queued start intent, because the game activity need not be the first one
        // started.
        for (Intent intent; (intent = shadowOf(splash).getNextStartedActivity()) != null; ) {
            started.add(intent.getComponent().getClassName());
        }
        assertTrue(started.toString(), started.contains(QYGameActivity.class.getName()));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withoutTheJumpMetaDataTheSplashSaysSoAndStays() {
        // Removing the meta-data from the installed package info before the splash is built means
        // its lookup of the jump target finds nothing.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(
                RuntimeEnvironment.getApplication().getPackageName()).applicationInfo.metaData.remove("QYJumpMainActivity");
        QYSplashActivity splash = Robolectric.buildActivity(QYSplashActivity.class).setup().get();
        Driver.idleFor(3100);
        Driver.click(Driver.byId(Driver.top(splash), "agree_btn"));
        Driver.click(Driver.byId(Driver.top(splash), "agree_btn"));
        assertEquals("QYJumpMainActivity不能为空", ShadowToast.getTextOfLatestToast());
        // The toast takes the place of the jump, and the splash does not finish.
        assertFalse(splash.isFinishing());
    }
}
