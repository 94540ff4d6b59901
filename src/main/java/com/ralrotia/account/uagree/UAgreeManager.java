package com.ralrotia.account.uagree;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.belvazo.common.util.AppUtils;
import com.belvazo.common.util.ToastUtil;
import com.ralrotia.account.UrlConstant;

/**
 * User agreement. Type 1 is the login agreement: it is asked once per account key and agreement
 * version, and an acceptance is kept under the key it was asked with. Type 2 is the register
 * clause: whether its box starts unticked.
 */
public class UAgreeManager {

    public static final int TYPE_LOGIN = 1;
    public static final int TYPE_REGISTER = 2;

    private static final String PREFS = "sq_uagree";
    private static final String KEY_AGREED = "agreed_";

    private static UAgreeManager instance;

    private Context context;
    private String version = "1";
    private boolean registerClauseUnticked = false;

    public interface UAgreeListener {

        void callback(boolean agreed);
    }

    private UAgreeManager(Context context) {
        this.context = context;
    }

    public static synchronized UAgreeManager getInstance(Context context) {
        if (instance == null) {
            instance = new UAgreeManager(context);
        }
        return instance;
    }

    /**
     * Sets the current agreement version and whether the register clause starts unticked, as the
     * SDK's configuration gives them.
     */
    public void setConfig(String version, boolean registerClauseUnticked) {
        if (!TextUtils.isEmpty(version)) {
            this.version = version;
        }
        this.registerClauseUnticked = registerClauseUnticked;
    }

    public boolean needShow(int type) {
        return type == TYPE_REGISTER && registerClauseUnticked;
    }

    public boolean needShow(int type, String key) {
        return type == TYPE_LOGIN && !version.equals(prefs().getString(KEY_AGREED + key, ""));
    }

    public void showUAgree(int type, final String key, final UAgreeListener listener) {
        UAgreeDialog dialog = new UAgreeDialog(context, new UAgreeDialog.OnCloseListener() {
            @Override
            public void onClose(boolean success, String data) {
                if (success) {
                    refreshVersion(key);
                }
                if (listener != null) {
                    listener.callback(success);
                }
            }
        });
        dialog.setUrl(AppUtils.constructWebUrlParam(context, UrlConstant.UAGREE + "?type=" + type + "&version=" + version));
        dialog.show();
    }

    public void showUAgreeToast() {
        ToastUtil.showToast(context, "请先阅读并同意用户协议和隐私政策");
    }

    public void showUserProtocol() {
        AppUtils.toSQWebUrl(context, UrlConstant.USER_PROTOCOL, "用户协议");
    }

    public void showPolicy() {
        AppUtils.toSQWebUrl(context, UrlConstant.POLICY, "隐私政策");
    }

    /**
     * Records the current version as accepted for this account (a signed-in account has agreed).
     */
    public void refreshVersion(String uname) {
        if (uname != null) {
            prefs().edit().putString(KEY_AGREED + uname, version).commit();
        }
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
