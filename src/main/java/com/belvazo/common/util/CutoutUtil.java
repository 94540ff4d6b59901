package com.belvazo.common.util;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

/**
 * Size of the display cutout (notch) on the edge it sits on: the top in portrait, the wider of the
 * two sides in landscape. 0 without a cutout or before the window is attached.
 */
public class CutoutUtil {

    public static int calCutStatusHeight(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return 0;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        if (cutout == null) {
            return 0;
        }
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return Math.max(cutout.getSafeInsetLeft(), cutout.getSafeInsetRight());
        }
        return cutout.getSafeInsetTop();
    }
}
