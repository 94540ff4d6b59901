package com.calrovel.game.sdk.widget.floating;

import android.app.Activity;

import com.calrovel.game.sdk.widget.SdkDialog;
import com.daldara.game.common.util.UtilResources;

/**
 * The "permission denied" prompt that CheckApplyPermissionUtils closes; its listener hears the chosen type
 * (2: go to settings).
 */
public class FloatingDialog extends SdkDialog {

    public FloatingDialog(Activity activity) {
        super(activity, UtilResources.getStyleId("qy_dialog_permission"));
    }

    public interface OnFloatingDialogListener {
        void floatingSettingType(int type);
    }
}
