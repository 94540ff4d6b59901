/*
 * Holds two window helpers: one hides the soft keyboard, the other puts the window into sticky
 * immersive mode.
 */
package com.belvazo.common.util;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

/**
 * Window and keyboard helpers.
 */
public class StatusBarUtil {

    public static void hideSystemKeyBoard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            // A view not attached to a window has no token, and then nothing is hidden.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Immersive full screen: status and navigation bars hidden until swiped in.
     */
    public static void hideSystemUI(Window window) {
        if (window == null) {
            return;
        }
        // Replaces all system UI flags rather than adding to them. The LAYOUT_ flags keep the
        // content laid out full screen, so it does not jump when swiped-in bars show and hide
        // again.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
