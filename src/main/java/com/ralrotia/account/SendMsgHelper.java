/*
 * Drives one-key SMS registration: sendRegMsg first checks that a SIM is ready, then asks the
 * server through AccountRequestManager for a target number, a message text and a vsign, sends that
 * text with SmsManager, and hands the vsign back. Each path through sendRegMsg ends in exactly one
 * call, either sendSuccess with the vsign or sendFailed with one of the ERROR_ codes.
 */
package com.ralrotia.account;

import android.content.Context;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.belvazo.common.request.BaseRequestManager;
import com.belvazo.msdk.share.manager.ShareRequestManager.BaseResponseBean;
import com.belvazo.common.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One-key registration by SMS: the server names the number to text and the text (which carries
 * the registration's vsign); the SMS is sent from this phone, and the registration's result is
 * then asked of the server with the vsign.
 */
public class SendMsgHelper {

    /** No usable SIM card. */
    public static final int ERROR_NO_SIM = -1;
    /** The SMS could not be sent (e.g. the SEND_SMS permission is off). */
    public static final int ERROR_SEND = -2;
    /** The server gave no SMS to send. */
    public static final int ERROR_SERVER = -3;

    private Context context;
    private AccountRequestManager requestManager;

    public interface MsgSendCallback {

        /**
         * Called once the SMS has been handed to SmsManager, with the vsign the caller needs to
         * ask the server for the registration's result.
         */
        void sendSuccess(String vsign);

        void receiveSuccess(String result);

        /**
         * errorCode is one of ERROR_NO_SIM, ERROR_SEND or ERROR_SERVER.
         */
        void sendFailed(int errorCode);
    }

    public SendMsgHelper(Context context) {
        this.context = context;
        this.requestManager = new AccountRequestManager(context);
    }

    public void sendRegMsg(final MsgSendCallback callback) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing telephony service or a SIM that is not in SIM_STATE_READY fails at once with
        // ERROR_NO_SIM, before any request is made.
        if (telephony == null || telephony.getSimState() != TelephonyManager.SIM_STATE_READY) {
            callback.sendFailed(ERROR_NO_SIM);
            return;
        }
        requestManager.regMsgRequest(new BaseRequestManager.BaseRequestCallback() {
            @Override
            public void onSuccess(BaseResponseBean responseBean) {
                // A response the server marks as unsuccessful is reported as ERROR_SERVER; its
                // message is only logged.
                if (!responseBean.isSuccess()) {
                    LogUtil.e("one key register sms refused: " + responseBean.getMsg());
                    callback.sendFailed(ERROR_SERVER);
                    return;
                }
                String to;
                String content;
                String vsign;
                try {
                    // getString throws when a key is missing, so an absent to, content or vsign
                    // ends in the catch as ERROR_SERVER.
                    JSONObject data = new JSONObject(responseBean.getData());
                    to = data.getString("to");
                    content = data.getString("content");
                    vsign = data.getString("vsign");
                } catch (JSONException e) {
                    LogUtil.e("one key register sms not parsed: " + e);
                    callback.sendFailed(ERROR_SERVER);
                    return;
                }
                // Values that are present but empty are refused as well, so an SMS goes out only
                // when a number, a text and a vsign are all present.
                if (TextUtils.isEmpty(to) || TextUtils.isEmpty(content) || TextUtils.isEmpty(vsign)) {
                    callback.sendFailed(ERROR_SERVER);
                    return;
                }
                try {
                    // No sent or delivery intents are passed, so reaching sendSuccess only means
                    // the platform accepted the request. A runtime failure here, such as a denied
                    // permission, maps to ERROR_SEND.
                    SmsManager.getDefault().sendTextMessage(to, null, content, null, null);
                } catch (RuntimeException e) {
                    LogUtil.e("one key register sms not sent: " + e);
                    callback.sendFailed(ERROR_SEND);
                    return;
                }
                callback.sendSuccess(vsign);
            }

            @Override
            public void onFailure(int state, String msg) {
                // Request failures get no separate code: state and msg are dropped and
                // ERROR_SERVER is reported.
                callback.sendFailed(ERROR_SERVER);
            }
        });
    }
}
