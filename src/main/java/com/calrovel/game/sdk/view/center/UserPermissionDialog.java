/*
 * Builds a dialog from the qy_user_permission_dialog layout with a single agree button. A tap on
 * that button passes the dialog and the tapped view to a caller-supplied listener. The dialog
 * never dismisses itself, so the listener decides when it closes.
 */
package com.calrovel.game.sdk.view.center;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.calrovel.game.sdk.widget.SdkDialog;
import com.daldara.game.common.util.UtilResources;

/**
 * Explains which permissions the game asks for and why, before the system asks; one button goes
 * on.
 */
public class UserPermissionDialog extends SdkDialog {

    private Button agreeBtn;

    public UserPermissionDialog(Activity context) {
        super(context, UtilResources.getStyleId("qy_dialog_permission"));
        setContentView(View.inflate(context, UtilResources.getLayoutId("qy_user_permission_dialog"), null));
        agreeBtn = (Button) findViewById(UtilResources.getId("agree_btn"));
        // With back-press cancel turned off, the agree button's listener is the only way this code
        // offers to close the dialog.
        setCancelable(false);
    }

    public UserPermissionDialog setOnAgreeButtonClickListener(final OnClickListener onClickListener) {
        agreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onClick(UserPermissionDialog.this, v);
                }
            }
        });
        return this;
    }

    public interface OnClickListener {
        void onClick(UserPermissionDialog userPermissionDialog, View view);
    }
}
