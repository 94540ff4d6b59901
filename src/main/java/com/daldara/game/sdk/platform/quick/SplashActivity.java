/*
 * Splash entry Activity built on QuickSdkSplashActivity. When the splash ends, it reads a class
 * name from the HJYJumpMainActivity meta-data in the manifest, starts that Activity and finishes
 * itself. An instance that is not the task root, such as a repeat launch from the launcher,
 * finishes at once.
 */
package com.daldara.game.sdk.platform.quick;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.quicksdk.QuickSdkSplashActivity;

public class SplashActivity extends QuickSdkSplashActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /**
         * 避免从桌面启动程序后，会重新实例化入口类的activity
         */
        if (!isTaskRoot()) {
            finish();
            return;
        }
    }

    @Override
    public void onSplashStop() {
        jump();
    }

    private void jump() {
        String jumpGameActivity = "";
        try {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);

            // 未配置时保持为空，以便提示
            Bundle metaData = appInfo.metaData;
            // A missing meta-data bundle or key leaves the name empty. That shows the toast and
            // leaves the splash open.
            Object value = metaData == null ? null : metaData.get("HJYJumpMainActivity");
            jumpGameActivity = value == null ? "" : String.valueOf(value);

        } catch (PackageManager.NameNotFoundException e) {
            Log.d("SplashActivity", "PackageManager.NameNotFoundException");

        }
        if (!TextUtils.isEmpty(jumpGameActivity)) {
            try {
                // Needs a fully qualified class name. An unknown class is only logged, and the
                // splash still finishes, so no game Activity starts.
                Class<?> cls = Class.forName(jumpGameActivity);
                Intent intent = new Intent(this, cls);
                startActivity(intent);
            } catch (ClassNotFoundException e) {
                Log.d("SplashActivity", "ClassNotFoundException");
            }
            finish();
        } else {
            Toast toast = Toast.makeText(this, "JumpGameActivity不能为空", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
            toast.show();
        }
    }

    @Override
    public int getBackgroundColor() {
        return Color.TRANSPARENT;
    }
}
