package com.calrovel.game.sdk.widget.floating;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.calrovel.game.sdk.widget.SdkDialog;
import com.daldara.game.common.util.UtilResources;

/**
 * "Permission denied" prompt: cancel reports type 1, "go to settings" reports type 2 (the
 * listener opens the app's settings page). Either button closes the dialog first.
 */
public class FloatingDialog extends SdkDialog implements View.OnClickListener {

    public static final int TYPE_CANCEL = 1, TYPE_SETTING = 2;

    private Button mBtnCancel;
    private Button mBtnSetting;
    private OnFloatingDialogListener mListener;

    public FloatingDialog(Activity activity, OnFloatingDialogListener listener) {
        super(activity, UtilResources.getStyleId("qy_dialog_permission"));
        mListener = listener;
        setContentView(View.inflate(activity, UtilResources.getLayoutId("qy_floating_dialog"), null));
        mBtnCancel = (Button) findViewById(UtilResources.getId("btn_cancel"));
        mBtnSetting = (Button) findViewById(UtilResources.getId("btn_confirm"));
        mBtnCancel.setOnClickListener(this);
        mBtnSetting.setOnClickListener(this);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (mListener != null) {
            mListener.floatingSettingType(v == mBtnSetting ? TYPE_SETTING : TYPE_CANCEL);
        }
    }

    public interface OnFloatingDialogListener {
        void floatingSettingType(int type);
    }
}
