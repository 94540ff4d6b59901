/*
 * Presents a bind-phone prompt with two buttons and forwards the choice to the listener as
 * BIND_CANCEL or BIND_PHONE. The view takes no action itself, so the listener decides whether to
 * close the prompt or start binding. The bindUrl given to the constructor is only stored here.
 */
package com.calrovel.game.sdk.view.center;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.daldara.game.common.util.UtilResources;

public class BindPhoneTipsView extends FrameLayout implements View.OnClickListener {

    private Button btnCancel, btnBind;

    private Activity mActivity;
    private OnBindPhoneDialogClickListener mBindPhoneDialogClickListener;
    private String mBindUrl;
    /**
     * These codes are handed to bindDialogClick, and the two values must stay distinct because the
     * listener tells the buttons apart by them.
     */
    public static final int BIND_CANCEL = 1, BIND_PHONE = 2;

    public BindPhoneTipsView(Activity activity, String bindUrl, OnBindPhoneDialogClickListener bindPhoneDialogClickListener) {
        super(activity);
        this.mActivity = activity;
        this.mBindUrl = bindUrl;
        this.mBindPhoneDialogClickListener = bindPhoneDialogClickListener;
        initViews();
    }

    private void initViews() {
        inflate(mActivity, UtilResources.getLayoutId("qy_bind_phone_tip"), this);
        btnCancel = (Button) findViewById(UtilResources.getId("btn_cancel"));
        btnBind = (Button) findViewById(UtilResources.getId("btn_bind"));

        btnCancel.setOnClickListener(this);
        btnBind.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == btnCancel) {
            mBindPhoneDialogClickListener.bindDialogClick(BIND_CANCEL);
        } else if (v == btnBind) {
            mBindPhoneDialogClickListener.bindDialogClick(BIND_PHONE);
        }
    }

    public interface OnBindPhoneDialogClickListener {
        void bindDialogClick(int dialog);
    }
}
