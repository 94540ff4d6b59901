/*
 * Runs the splash activity under Robolectric and checks what it does once the QuickSdk splash time
 * has passed. With the HJYJumpMainActivity meta-data present it starts QYGameActivity. Without
 * that entry it shows a toast and does not finish.
 */
package com.daldara.game.sdk.platform.quick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.example.game.Driver;
import com.example.game.QYGameActivity;
import com.quicksdk.QuickSdkSplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void whenTheSplashStopsItOpensTheHjyJumpMainActivity() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Nothing is started while the clock still stands at zero, so the jump is known to wait
        // for the splash delay.
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Advancing by exactly SPLASH_MILLIS lets the delayed jump run.
        Driver.idleFor(QuickSdkSplashActivity.SPLASH_MILLIS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(QYGameActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void withoutTheMetaDataItStaysAndShowsTheToast() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // The entry is removed from the package info that Robolectric serves before the activity
        // is built, so the splash finds no jump target when it looks it up.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg)
                .applicationInfo.metaData.remove("HJYJumpMainActivity");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Driver.idleFor(QuickSdkSplashActivity.SPLASH_MILLIS);
        assertEquals("JumpGameActivity不能为空", ShadowToast.getTextOfLatestToast());
        // The activity is not finishing, so it stays on screen instead of closing after the toast.
        assertFalse(splash.isFinishing());
    }
}
