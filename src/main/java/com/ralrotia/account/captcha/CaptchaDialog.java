/*
 * Shows the server's captcha page in a web dialog and reduces how it ends to a single
 * VerifyListener call. The page's JS close, a load error and the back key all go through report,
 * and its reported flag lets only the first of them through.
 */
package com.ralrotia.account.captcha;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.belvazo.common.dialog.BaseWebDialog;

/**
 * Web captcha asked for by the server (captcha_url). The page closes itself through the JS bridge:
 * tag "1" means passed; any other tag, a load error or the back key means not passed.
 */
public class CaptchaDialog extends BaseWebDialog {

    private static final String RESULT_SUCCESS = "1";

    private VerifyListener mVerifyListener;
    private boolean reported;

    public interface VerifyListener {

        void result(boolean success, String msg);
    }

    public CaptchaDialog(Context context) {
        super(context);
    }

    public void setVerifyListener(VerifyListener listener) {
        this.mVerifyListener = listener;
    }

    /**
     * Once reported is set, later closes, errors or back presses are ignored, so the listener
     * hears one result per dialog even when a back press follows a JS close. The flag is set even
     * when no listener is attached.
     */
    private void report(final boolean success, final String msg) {
        if (reported) {
            return;
        }
        reported = true;
        if (mVerifyListener != null) {
            mVerifyListener.result(success, msg);
        }
    }

    @Override
    protected void jsClose(String tag, String data) {
        super.jsClose(tag, data);
        boolean success = RESULT_SUCCESS.equals(tag);
        // Page data, when present, becomes the message; otherwise a pass gets an empty message and
        // any other tag gets a fixed failure text.
        report(success, !TextUtils.isEmpty(data) ? data : (success ? "" : "验证失败"));
    }

    @Override
    protected void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(webView, request, error);
        // Dismisses before reporting, so a listener that reacts to the failure finds the dialog
        // already closed.
        dismiss();
        report(false, "验证码加载失败");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            report(false, "取消验证");
        }
        // After reporting, the back key still goes to the base class, which decides whether the
        // dialog closes.
        return super.onKeyDown(keyCode, event);
    }
}
