/*
 * Wraps a web dialog for a user-agreement page and reports its outcome to one close listener.
 * Close requests from the page are posted to the inherited handler, with success decided by the
 * tag. Load errors dismiss the dialog and report failure, and the back key reports failure before
 * the normal key handling. Only the listener constructor sets the listener, so dialogs built with
 * the other two constructors send no callbacks.
 */
package com.ralrotia.account.uagree;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.belvazo.common.dialog.BaseWebDialog;
import com.belvazo.common.util.LogUtil;

public class UAgreeDialog extends BaseWebDialog {

    interface OnCloseListener {
        void onClose(boolean success, String data);
    }

    /**
     * The only close tag that counts as success.
     */
    private static final String RESULT_SUCCESS = "1";
    private OnCloseListener mOnCloseListener;

    public UAgreeDialog(Context context, OnCloseListener onCloseListener) {
        super(context);
        mOnCloseListener = onCloseListener;
    }

    public UAgreeDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public UAgreeDialog(Context context, boolean cancelable,
                        DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    protected void jsClose(String tag, final String data) {
        super.jsClose(tag, data);
        if(mOnCloseListener != null){
            // The listener runs later through the handler, not inside this call.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.i("data --> " + data);
                    // A tag of "1" gives true, and any other tag, such as "0", gives false.
                    boolean success = tag.equals(RESULT_SUCCESS);
                    mOnCloseListener.onClose(success,data);
                }
            });
        }
    }

    @Override
    protected void jsToast(String s) {
        super.jsToast(s);
    }

    @Override
    protected void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        super.onReceivedError(webView, webResourceRequest, webResourceError);
        LogUtil.i("AuthDialog:加载出错!");
        // The dialog is dismissed before the listener hears of the failure.
        dismiss();
        if (mOnCloseListener != null) {
            mOnCloseListener.onClose(false,"");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(mOnCloseListener != null){
                // Failure is reported on every back press, and the event then still goes to the
                // base handling.
                mOnCloseListener.onClose(false,"");
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
