package com.belvazo.common.mvp;

import android.app.Dialog;
import android.content.Context;

import com.belvazo.common.dialog.LoadingDialog;
import com.belvazo.common.util.SqResUtils;
import com.belvazo.common.util.ToastUtil;
import com.belvazo.msdk.config.ConfigManager;

/**
 * Base of the SDK's dialogs: resources by name, the config's splash flag, toasts, and a loading
 * indicator in a window of its own (so it also shows while this dialog is hidden).
 */
public class BaseDialog extends Dialog implements IView {

    protected Context mContext;
    private LoadingDialog mLoadingDialog;

    public BaseDialog(Context context) {
        super(context, SqResUtils.getIdByName("Dialog", "style", context));
        this.mContext = context;
    }

    public int getIdByName(String name, String type) {
        return SqResUtils.getIdByName(name, type, mContext);
    }

    public boolean isSplashSDK() {
        return ConfigManager.getInstance(mContext).isSplashSDK();
    }

    public void toast(String msg) {
        ToastUtil.showToast(mContext, msg);
    }

    @Override
    public void showLoading() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(mContext);
            mLoadingDialog.setCancelable(false);
        }
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    /**
     * The loading indicator's message (shown with the next or current showLoading).
     */
    public void setLoadingMsg(String msg) {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(mContext);
            mLoadingDialog.setCancelable(false);
        }
        mLoadingDialog.setMessage(msg);
    }

    @Override
    public void hideLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void dismiss() {
        hideLoading();
        super.dismiss();
    }
}
