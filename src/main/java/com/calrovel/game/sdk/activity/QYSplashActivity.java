/*
 * Shows a full-screen splash image and fades it out. It then shows the policy and permission
 * dialog and, once that is dismissed, opens the game's main activity. The target class name comes
 * from the application meta-data key QYJumpMainActivity; the splash finishes only after that
 * activity starts.
 */
package com.calrovel.game.sdk.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.calrovel.game.sdk.QYSdkManager;
import com.daldara.game.common.util.UtilResources;

/**
 * - 闪屏画面
 */

public class QYSplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen and no-title are requested before setContentView, since requestWindowFeature
        // must come before content is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Resource lookups below use UtilResources, so its context is initialised first.
        UtilResources.initResourcesContext(getApplicationContext());
        setContentView(UtilResources.getLayoutId("qy_spalsh_activity"));
        ((ImageView) findViewById(UtilResources.getId("qy_splash_img"))).animate().alpha(0f).setDuration(500).setListener(new AnimatorListenerAdapter() {
            // Runs after the 2500 ms start delay plus the 500 ms fade, so about 3 seconds after
            // creation.
            @Override
            public void onAnimationEnd(Animator animation) {
                QYSdkManager.defaultSDK().showPolicyAndPermissionDialog(QYSplashActivity.this, new QYSdkManager.DialogDismissedListener() {
                    @Override
                    public void onDismiss() {
                        jump();
                    }
                });

            }
        }).setStartDelay(2500);
    }

    /*跳转到含有MainActivity*/
    private void jump() {

        String activityName = "";
        PackageManager packageManager = getPackageManager();
        String packageName = getPackageName();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;
            activityName = metaData == null ? "" : metaData.getString("QYJumpMainActivity", "");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // If the meta-data is missing, the lookup fails or the class can't be loaded, the splash
        // stays open; only the empty case shows a toast.
        if (!TextUtils.isEmpty(activityName)) {
            try {
                startActivity(new Intent(this, Class.forName(activityName)));
                finish();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            Toast toast = Toast.makeText(this, "QYJumpMainActivity不能为空", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
            toast.show();
        }
    }
}
