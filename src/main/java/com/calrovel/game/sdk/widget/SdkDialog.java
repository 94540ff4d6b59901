package com.calrovel.game.sdk.widget;

import android.app.Dialog;
import android.content.Context;

/**
 * The SDK's base dialog: a Dialog on one of the SDK's dialog themes (qy_dialog_login,
 * qy_dialog_permission, qy_full_screen_dialog, ...).
 */
public class SdkDialog extends Dialog {

    public SdkDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
