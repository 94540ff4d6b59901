/*
 * Builds and sends a signed request for share sources. getShareSources gathers app and device
 * parameters, the invite code and a single timestamp, then passes them to getSignature.
 * getSignature returns an MD5 hex digest of the sorted key=value pairs with the app key appended,
 * and the signed map goes to sendRequest. sendRequest can show a shared progress dialog, posts
 * through HttpUtil and dismisses the dialog on either outcome. It then hands the caller a
 * BaseResponseBean that handleBaseResponse parsed from the JSON body's state, msg and data fields.
 */
package com.belvazo.msdk.share.manager;

import android.content.Context;

import com.sdk.sq.net.HttpRequestCallBack;
import com.sdk.sq.net.HttpUtil;
import com.social.sdk.common.util.LogUtils;
import com.belvazo.common.util.SDKError;
import com.belvazo.msdk.api.IMUrl;
import com.ralrotia.utils.Util;
import com.ralrotia.widget.ProgressDialog;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享的请求访问
 */
public class ShareRequestManager {
    private Context mContext;
    /**
     * Created lazily on the first loading request and reused by later requests on this instance.
     */
    private ProgressDialog waitDialog;

    public ShareRequestManager(Context context) {
        this.mContext = context;
    }

    /**
     * The TreeMap sorts keys so the result does not depend on HashMap order. Pairs are joined with
     * no separator: {b=2, a=1} gives "a=1b=2", then the app key is appended before hashing. An
     * unavailable MD5 algorithm surfaces as an IOException.
     */
    public static String getSignature(HashMap<String, String> kv, Context context) throws IOException {
        Set set = new TreeMap(kv).entrySet();
        StringBuilder builder = new StringBuilder();
        Iterator iterator=set.iterator();
        while (iterator.hasNext()){
            Map.Entry entry= (Map.Entry) iterator.next();
            builder.append((String) entry.getKey());
            builder.append("=");
            builder.append((String) entry.getValue());
        }
        LogUtils.w("---------------->加密串 === "+builder.toString());
        builder.append(Util.getAppKey(context));

        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }

        byte[] bytes = digest.digest(builder.toString().getBytes("UTF-8"));

        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < bytes.length; ++i) {
            // Masking with 255 maps the signed byte into 0..255. Byte -1 becomes 255, giving "ff"
            // rather than "ffffffff".
            String hex = Integer.toHexString(bytes[i] & 255);
            // A value such as 0x0a yields "a" and is padded to "0a", so each byte gives two
            // characters and the digest gives 32.
            if (hex.length() == 1) {
                stringBuilder.append("0");
            }
            stringBuilder.append(hex);
        }

        return stringBuilder.toString();
    }
    /**
     * 请求网络的基础回调
     */
    public interface BaseRequestCallback {
        void onSuccess(BaseResponseBean baseResponseBean);
        void onFailure(int state, String msg);
    }

    public static class BaseResponseBean {
        private int state;
        private String msg;
        private String data;

        /**
         * Only state 1 counts as success. Parse failures carry the parse-error code instead.
         */
        public boolean isSuccess(){
            return state==1;
        }
        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }
    }

    /**
     * A non-JSON body or any missing field lands in the catch. Fields set before the failure keep
     * their values, while the state is overwritten with the parse-error code.
     */
    private BaseResponseBean handleBaseResponse(String response) {
        BaseResponseBean responseBean = new BaseResponseBean();

        try {
            JSONObject json = new JSONObject(response);
            responseBean.setState(json.getInt("state"));
            responseBean.setMsg(json.getString("msg"));
            responseBean.setData(json.getString("data"));
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.e("解析出错");
            responseBean.setState(SDKError.NET_DATA_PARSE_ERROR.code);
        }

        return responseBean;
    }

    private void sendRequest(final String requestUrl,
                             HashMap<String, String> param,
                             final BaseRequestCallback requestCallback,
                             boolean isLoading) {

        // The dialog is shown only on request, but the callbacks dismiss it whenever it exists.
        if (isLoading) {
            if (waitDialog == null) {
                waitDialog = new ProgressDialog(mContext);
                waitDialog.setCancelable(false);
            }
            if (waitDialog != null && !waitDialog.isShowing()) {
                waitDialog.show();
            }
        }

        LogUtils.e("request: > " + requestUrl + "\n    " + param.toString());
        HttpUtil.getInstance(mContext).post(requestUrl, param, new HttpRequestCallBack() {
            @Override
            public void onRequestSuccess(final String result) {
                // Dismissal runs even if this request did not show the shared dialog.
                if (waitDialog != null) {
                    waitDialog.dismiss();
                }
                LogUtils.e("请求结果："+result);
                LogUtils.e("response: > " + requestUrl + "\n    " + Util.encodingtoStr(result));

                // A body that fails to parse still reaches onSuccess with the parse-error state,
                // so callers must check isSuccess.
                BaseResponseBean responseBean = handleBaseResponse(result);
                requestCallback.onSuccess(responseBean);

            }

            @Override
            public void onRequestError(String error) {
                if (waitDialog != null) {
                    waitDialog.dismiss();
                }
                // The raw error text is dropped and replaced by a fixed message and the
                // request-fail code.
                requestCallback.onFailure(SDKError.NET_REQUEST_FAIL.code, "网络异常，请稍候再试");
            }
        });
    }
    public void getShareSources(final String inviteCode, final BaseRequestCallback callback){
        // the signed and the sent parameters must carry the same timestamp
        String time = (System.currentTimeMillis() / 1000) + "";
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("pid", Util.getPaternerID(mContext));
        paramMap.put("gid", Util.getGameID(mContext));
        paramMap.put("refer", Util.getRefer(mContext));
        paramMap.put("dev", Util.getDevid(mContext));
        paramMap.put("sversion", "3.7.0");
        paramMap.put("version", Util.getVersionCode(mContext)+"");
        paramMap.put("time", time);
        paramMap.put("invitecode",inviteCode);
        paramMap.put("os","android");
        // If signing throws, this stays null and the request is still sent with a null sign value.
        String signature = null;
        try {
            signature = getSignature(paramMap, mContext);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // This map carries the same keys and values as paramMap plus sign. Any value that differs
        // from the signed map would make the sign disagree with the fields actually sent.
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("pid", Util.getPaternerID(mContext));
        param.put("gid", Util.getGameID(mContext));
        param.put("refer", Util.getRefer(mContext));
        param.put("dev", Util.getDevid(mContext));
        param.put("version", Util.getVersionCode(mContext)+"");
        param.put("sversion", "3.7.0");
        param.put("time", time);
        param.put("invitecode",inviteCode);
        param.put("sign", signature);
        param.put("os","android");

        // Passing false means this request never shows the progress dialog.
        sendRequest(IMUrl.GET_SHARE_SOURCE, param, callback,false);
    }
}
