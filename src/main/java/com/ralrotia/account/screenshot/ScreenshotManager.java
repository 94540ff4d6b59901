package com.ralrotia.account.screenshot;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.belvazo.common.mod.account.IScreenshotListener;
import com.belvazo.common.util.AppUtils;
import com.belvazo.common.util.ToastUtil;

import java.io.File;

/**
 * Screenshot entry of the float menu: open when the game supplies its screen picture through
 * IScreenshotListener. The picture (the game's, or the activity's window when the game gives
 * none) is saved as a PNG in the app's pictures folder.
 */
public class ScreenshotManager {

    private static ScreenshotManager instance;

    private Context context;
    private IScreenshotListener screenshotListener;

    private ScreenshotManager(Context context) {
        this.context = context;
    }

    public static synchronized ScreenshotManager getInstance(Context context) {
        if (instance == null) {
            instance = new ScreenshotManager(context);
        }
        return instance;
    }

    public void setScreenshotListener(IScreenshotListener listener) {
        this.screenshotListener = listener;
    }

    public boolean isOpenScreenShot() {
        return screenshotListener != null;
    }

    public void screenShot() {
        Bitmap bitmap = screenshotListener != null ? screenshotListener.createScreenshot() : null;
        if (bitmap == null && context instanceof Activity) {
            View root = ((Activity) context).getWindow().getDecorView();
            if (root.getWidth() > 0 && root.getHeight() > 0) {
                bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
            }
        }
        if (bitmap == null) {
            ToastUtil.showToast(context, "截图失败");
            return;
        }
        File file = AppUtils.saveBitmap(context, bitmap, "screenshot_" + System.currentTimeMillis() + ".png");
        ToastUtil.showToast(context, file != null ? "截图已保存：" + file.getAbsolutePath() : "截图失败");
    }
}
