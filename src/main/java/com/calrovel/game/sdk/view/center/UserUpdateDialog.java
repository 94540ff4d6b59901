/*
 * Fills a non-cancelable layout with the version, package size and notes, and routes both buttons
 * to onClick. Close dismisses the dialog and then tells the optional close listener. Update
 * dismisses it and opens a download dialog for the stored URL. The strong-update flag decides in
 * the constructor whether the close button is shown, so a forced update leaves update as the only
 * way out.
 */
package com.calrovel.game.sdk.view.center;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calrovel.game.sdk.widget.SdkDialog;
import com.daldara.game.common.util.UtilResources;

/**
 * New-version prompt: version, package size and notes. "Update" opens UserDownloadDialog; "later"
 * calls the close listener and is hidden for a strong (forced) update.
 */
public class UserUpdateDialog extends SdkDialog implements View.OnClickListener {

    private Activity mActivity;
    private String mUrl;
    private Button btnClose;
    private Button btnUpdate;
    private OnClickListener mCloseListener;

    public UserUpdateDialog(Activity activity, String url, String isStrongUpdate, String packageSize,
                            String remark, String versionName) {
        super(activity, UtilResources.getStyleId("qy_dialog_login"));
        mActivity = activity;
        mUrl = url;
        setContentView(View.inflate(activity, UtilResources.getLayoutId("qy_user_update_dialog"), null));
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        ((TextView) findViewById(UtilResources.getId("tv_updateVersion"))).setText(activity.getString(
                UtilResources.getStringId("qy_update_version"), versionName == null ? "" : versionName));
        ((TextView) findViewById(UtilResources.getId("tv_updateSize"))).setText(activity.getString(
                UtilResources.getStringId("qy_update_size"), packageSize == null ? "" : packageSize));
        ((TextView) findViewById(UtilResources.getId("tv_updateRemark"))).setText(remark);
        btnClose = (Button) findViewById(UtilResources.getId("btn_cancel"));
        btnUpdate = (Button) findViewById(UtilResources.getId("btn_confirm"));
        btnClose.setOnClickListener(this);
        btnUpdate.setOnClickListener(this);
        // Only "1" or "true" in any letter case counts as strong; null, "0" or "yes" keep the
        // close button visible.
        if ("1".equals(isStrongUpdate) || "true".equalsIgnoreCase(isStrongUpdate)) {
            btnClose.setVisibility(View.GONE);
        }
    }

    public UserUpdateDialog setCloseButtonClickListener(OnClickListener listener) {
        mCloseListener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        if (v == btnClose) {
            dismiss();
            // The listener runs after dismiss, so it sees the dialog already closed.
            if (mCloseListener != null) {
                mCloseListener.onClick(this, v);
            }
        } else if (v == btnUpdate && !TextUtils.isEmpty(mUrl)) {
            dismiss();
            // The download dialog is built on the activity kept at construction, since this dialog
            // has just been dismissed.
            new UserDownloadDialog(mActivity, mUrl).show();
        }
    }

    public interface OnClickListener {
        void onClick(UserUpdateDialog dialog, View view);
    }
}
