/*
 * Drives account login and registration against the server and turns each successful reply into
 * cached account state. Each public entry point hands a request to AccountRequestManager with a
 * callback. On success, the reply's data JSON goes through handleLoginSuccess, which writes
 * AccountCache, may save the account to file, and reports a params map through the shared
 * loginListener field. A failed reply goes through handleCaptcha, which may show a CaptchaDialog
 * and, once the check is passed, repeats the same request. Social logins add an optional
 * user-agreement step and cache oauth details from the reply, and the single instance keeps the
 * last login data and registration QR code for later reads.
 */
package com.ralrotia.account;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.social.sdk.common.util.LogUtils;
import com.social.sdk.platform.PlatformType;
import com.belvazo.common.BuglessAction;
import com.belvazo.common.request.BaseRequestManager;
import com.belvazo.msdk.share.manager.ShareRequestManager.BaseResponseBean;
import com.belvazo.common.track.SqTrackAction;
import com.belvazo.common.track.SqTrackActionManager;
import com.belvazo.common.util.AppUtils;
import com.belvazo.common.util.LogUtil;
import com.belvazo.common.util.SDKError;
import com.belvazo.common.util.ToastUtil;
import com.belvazo.common.util.ZipString;
import com.belvazo.msdk.config.ConfigManager;
import com.ralrotia.account.captcha.CaptchaDialog;
import com.ralrotia.account.uagree.UAgreeManager;
import com.ralrotia.account.util.SocialAccountUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves the whole process, and each new request overwrites its loginListener,
 * loginData and qrCodeInfo fields, so readers see the latest result.
 */
public class AccountLogic {

    /**
     * Status values run 1, 2, 3: LOGIN_STATUE_LOGIN is 1, so phone registration is 2 and account
     * registration is 3.
     */
    public final static int LOGIN_STATUE_LOGIN = 1 ;	//登陆
    public final static int LOGIN_STATUE_PHONE_REG = LOGIN_STATUE_LOGIN + 1;	//手机号注册
    public final static int LOGIN_STATUE_ACCOUNT_REG = LOGIN_STATUE_LOGIN + 2 ;	//账号注册

    /**
     * Reply state checked in handleSocialLoginRequestSuccess; it triggers re-authorization only
     * when the cached login type is LOGIN_TYPE_WX.
     */
    public static final int LOGIN_ERRO_WX_INVALID = -14 ;       //微信失效返回码
    /**
     * Login type strings are stored through AccountCache.setLoginType. oauthLogin later reads the
     * stored one back as the request type, and only the QQ and WX values get oauth fields cached.
     */
    public static final String LOGIN_TYPE_WX = "weixin";  //微信
    public static final String LOGIN_TYPE_QQ = "qq";     //qq
    public static final String LOGIN_TYPE_SQ = "sq";      //37

    /**
     * Written to AccountCache as the action type: registrations and first social logins store reg,
     * while password logins, auto accounts and later social logins store login.
     */
    public static final String ACTION_TYPE_REG   = "reg"; //来自注册
    public static final String ACTION_TYPE_LOGIN = "login"; //来自登录

    /**
     * Keys shared by the social login request map and the params map built from it on success.
     */
    public static final String ACCESS_TOKEN = "access_token";
    public static final String OPENID = "openid";
    public static final String S_TOKEN = "s_token";
    public static final String CODE = "code";

    /**
     * Created once in getInstance; the context passed to the first call is the one kept for the
     * life of the process.
     */
    private static AccountLogic instance;
    private Context context;
    private AccountRequestManager requestManager;
    /**
     * Callback that handleLoginSuccess and the social login path report to; each login or register
     * entry point replaces it before sending its request.
     */
    private AccountListener loginListener;

    /**
     * Raw data JSON of the last reply handed to handleLoginSuccess, stored even when parsing it
     * then fails.
     */
    private String loginData;
    /**
     * Set only by a registration whose name matches the cached auto name; reset to null at the
     * start of handleRegQrCode.
     */
    private QrCodeInfo qrCodeInfo;

    private AccountLogic(Context context) {
        this.context = context;
        requestManager = new AccountRequestManager(context);
    }

    /**
     * The null check outside the lock avoids locking once the instance exists, and the second
     * check inside stops two threads that both saw null from creating two instances.
     */
    public static AccountLogic getInstance(Context context) {
        if (instance == null) {
            synchronized (AccountLogic.class) {
                if (instance == null) {
                    instance = new AccountLogic(context);
                }
            }
        }
        return instance;
    }

    /**
     * 处理验证码
     * @param responseBean
     */
    private void handleCaptcha(final BaseResponseBean responseBean, final CaptchaDialog.VerifyListener listener){
        // A reply without a captcha_url, or whose data is not JSON, is reported straight to
        // listener as a failure with the server message. Otherwise the listener is handed to the
        // dialog, which reports the user's check result.
        try {
            JSONObject jsonObject = new JSONObject(responseBean.getData());
            final String captchaUrl = jsonObject.optString("captcha_url", "");
            LogUtil.i("解析到 captchaUrl: " + captchaUrl);
            if (!TextUtils.isEmpty(captchaUrl)) {
                // Posting to the main looper builds and shows the dialog on the UI thread,
                // whichever thread delivered the reply.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        CaptchaDialog captchaDialog = new CaptchaDialog(context);
                        // The captcha url is passed through AppUtils.constructWebUrlParam before
                        // it is loaded.
                        captchaDialog.setUrl(AppUtils.constructWebUrlParam(context, captchaUrl));
                        captchaDialog.setVerifyListener(listener);
                        captchaDialog.show();
                    }
                });
            } else {
                if (listener != null) {
                    listener.result(false, responseBean.getMsg());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (listener != null) {
                listener.result(false, responseBean.getMsg());
            }
        }
    }

    private void handleLoginSuccess(String loginData, String password, String loginType, boolean isReg) {
        handleLoginSuccess(loginData, password, loginType, isReg, "");
    }

    /**
     * Writes the reply's fields into AccountCache, then builds the success map by reading the
     * cache back, so the listener sees exactly what was stored. A parse error is reported with
     * code 11 and turned into ACCOUNT_LOGIN_ERROR. Cache writes made before the error stay in
     * place, and onSuccess is not called.
     */
    private void handleLoginSuccess(String loginData, String password, String loginType, boolean isReg, String phone) {
        this.loginData = loginData;
        String beta;
        try {
            JSONObject jsonObject = new JSONObject(loginData);
            //注册时以服务端返回的密码为准
            if (isReg && jsonObject.has("upwd")) {
                password = jsonObject.getString("upwd");
            }
            // Social logins and phone registration pass an empty password. Unless a registration
            // reply supplies upwd, the username is then not cached, no account file entry is
            // written and the map has no username.
            if (!TextUtils.isEmpty(password)) {
                AccountCache.setPassword(context, password);
                AccountCache.setUsername(context, jsonObject.optString("uname"));
            }
            AccountCache.setUserid(context, jsonObject.optString("uid"));
            AccountCache.setToken(context, jsonObject.optString("token"));
            AccountCache.setLoginType(context, loginType);
            AccountCache.setNurl(context, jsonObject.optString("nurl"));
            // beta becomes null when the key is missing or holds JSON null; a non-object value
            // makes getJSONObject throw and ends in the failure path.
            beta = !jsonObject.isNull("beta") ? jsonObject.getJSONObject("beta").toString() : null;
            if (jsonObject.has("login_account")) {
                AccountCache.setAccountAlias(context, jsonObject.getString("login_account"));
            }
            // The reply's phone wins. The phone argument is the fallback, and it is empty for
            // every caller but phoneRegister.
            String responsePhone = jsonObject.optString("phone");
            if (TextUtils.isEmpty(responsePhone)) {
                AccountCache.setPhone(context, phone);
            } else {
                AccountCache.setPhone(context, responsePhone);
            }
            if (!TextUtils.isEmpty(password)) {
                UserInfo userInfo = new UserInfo();
                userInfo.setUname(AccountCache.getUsername(context));
                // The saved entry holds the cached password after ZipString.json2ZipString, not
                // the plain value.
                userInfo.setUpwd(ZipString.json2ZipString(AccountCache.getPassword(context)));
                userInfo.setAlias(AccountCache.getAccountAlias(context));
                if (TextUtils.isEmpty(responsePhone)) {
                    userInfo.setPhone(phone);
                } else {
                    userInfo.setPhone(responsePhone);
                }
                AccountTools.setAccountToFile(context, userInfo);
                // The agreement version is refreshed for the username just saved.
                UAgreeManager.getInstance(context).refreshVersion(userInfo.getUname());
            }
        } catch (Exception e) {
            e.printStackTrace();
            BuglessAction.reportCatchException(e, loginData, 11);
            loginListener.onFailure(SDKError.ACCOUNT_LOGIN_ERROR.code, SDKError.ACCOUNT_LOGIN_ERROR.message);
            return;
        }
        // pid and gid come from the app config rather than from the reply.
        HashMap<String, String> params = new HashMap<>();
        params.put("userid", AccountCache.getUserid(context));
        if (!TextUtils.isEmpty(password)) {
            params.put("username", AccountCache.getUsername(context));
        }
        params.put("token", AccountCache.getToken(context));
        params.put("nurl", AccountCache.getNurl(context));
        params.put("beta", beta);
        params.put("pid", ConfigManager.getInstance(context).getSQAppConfig().getPartner());
        params.put("gid", ConfigManager.getInstance(context).getSQAppConfig().getGameid());
        this.loginListener.onSuccess(params);
    }

    /**
     * A reply without qrcode leaves qrCodeInfo null. A qrcode object lacking img or content
     * throws, is logged, and also leaves it null.
     */
    private void handleRegQrCode(String loginData) {
        qrCodeInfo = null;
        try {
            JSONObject jsonObject = new JSONObject(loginData);
            if(jsonObject.has("qrcode")) {
                JSONObject jsonObjectQrCode = jsonObject.getJSONObject("qrcode");
                String qrCodeImgUrl = jsonObjectQrCode.getString("img");
                String qrCodeImgContent = jsonObjectQrCode.getString("content");
                LogUtil.d("qrCodeImgUrl: " + qrCodeImgUrl
                            + ", qrCodeImgContent: " + qrCodeImgContent);
                qrCodeInfo = new QrCodeInfo(qrCodeImgUrl, qrCodeImgContent);
            }
        } catch (JSONException e) {
            LogUtil.d("获取qrCode异常");
            e.printStackTrace();
        }
    }

    public interface AccountListener {

        void onSuccess(Map<String,String> params);

        void onFailure(int statusCode,String message);
    }

    /**
     * Plain account login with isPhoneType false.
     */
    public void accountLogin(final String loginName, final String pw, final AccountListener loginListener) {
        accountLogin(loginName, pw, false, loginListener);
    }

    /**
     * A failed reply is sent to handleCaptcha. If the user passes the captcha, the same login is
     * sent again with the same arguments; otherwise the listener gets the reply state and the
     * dialog's message. Transport failures go straight to the listener.
     */
    public void accountLogin(final String loginName, final String pw, final boolean isPhoneType, final AccountListener loginListener) {
        this.loginListener = loginListener;

        requestManager.loginRequest(loginName, pw, isPhoneType, new BaseRequestManager.BaseRequestCallback() {

            @Override
            public void onSuccess(final BaseResponseBean responseBean) {
                LogUtil.i("登录请求成功回调" + responseBean.getState());
                if (responseBean.isSuccess()) {
                    AccountCache.setActionType(context, ACTION_TYPE_LOGIN);
                    // Password logins cache the password given by the caller, since isReg is false
                    // and any upwd in the reply is ignored.
                    handleLoginSuccess(responseBean.getData(), pw, LOGIN_TYPE_SQ, false);
                } else {
                    handleCaptcha(responseBean, new CaptchaDialog.VerifyListener() {
                        @Override
                        public void result(boolean success, String msg) {
                            if (success) {
                                accountLogin(loginName, pw, isPhoneType, loginListener);
                            } else {
                                loginListener.onFailure(responseBean.getState(), msg);
                                // Both failure reports pass the server message and data, tagged 11
                                // as in handleLoginSuccess.
                                BuglessAction.reportCatchException(new Exception("登录失败"), responseBean.getMsg(), responseBean.getData(), 11);
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(int statusCode,String message) {
                loginListener.onFailure(statusCode,message);
            }
        });

    }

    public void accountRegister(final String regName, final String regPW,final AccountListener regListener) {
        loginListener = regListener;
        requestManager.registerRequest(regName, regPW,new BaseRequestManager.BaseRequestCallback() {

            @Override
            public void onSuccess(final BaseResponseBean responseBean) {
                LogUtil.i("注册请求成功回调" + responseBean.getState());
                if (responseBean.isSuccess()) {
                    AccountCache.setActionType(context, ACTION_TYPE_REG);
                    AccountCache.setAccountAlias(context, "");
                    // QR code data is read only when the name matches the cached auto name and the
                    // auto state is set; otherwise qrCodeInfo keeps its previous value.
                    if(regName.equals(AccountCache.getAutoName(context)) && AccountCache.getAutoState(context)){
                        handleRegQrCode(responseBean.getData());
                    }
                    // The login success event is tracked before handleLoginSuccess and the
                    // register event after it, so both are recorded even when handleLoginSuccess
                    // reports a failure.
                    SqTrackActionManager.getInstance().trackAction(SqTrackAction.SUCCESS_OF_SQ_LOGIN);
                    handleLoginSuccess(responseBean.getData(), regPW, LOGIN_TYPE_SQ, true);
                    LogUtil.d("账号注册成功");
                    SqTrackActionManager.getInstance().trackAction(SqTrackAction.SUCCESS_OF_REGISTER_ACCOUNT, true);
                } else {
                    //判断验证码
                    handleCaptcha(responseBean, new CaptchaDialog.VerifyListener() {
                        @Override
                        public void result(boolean success, String msg) {
                            if (success) {
                                accountRegister(regName, regPW, regListener);
                            } else {
                                regListener.onFailure(responseBean.getState(), msg);
                                BuglessAction.reportCatchException(new Exception("登录失败"), responseBean.getMsg(), responseBean.getData(), 11);
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(int statusCode,String message) {
                regListener.onFailure(statusCode,message);
            }
        });
    }

    public void socialLoginRequest(final String type, final HashMap<String, String> loginMap, final AccountListener loginListener) {
        socialLoginRequest(true, type, loginMap, loginListener);
    }

    /**
     * With needUAgree, the reply's uid goes through SocialAccountUtil.proccessSoicalUAgree first.
     * A refused agreement reports ACCOUNT_LOGIN_CANCEL, and proceed continues to
     * handleSocialLoginRequestSuccess. Without needUAgree the reply is handled at once.
     */
    public void socialLoginRequest(final boolean needUAgree, final String type, final HashMap<String, String> loginMap, final AccountListener
            loginListener) {
        this.loginListener = loginListener;

        requestManager.socialLoginRequest(type, loginMap, new BaseRequestManager.BaseRequestCallback() {

            @Override
            public void onSuccess(final BaseResponseBean responseBean) {
                LogUtils.i("第三方登录请求成功回调" + responseBean.getState() + "  需要检查用户协议吗?" + needUAgree);
                if (needUAgree) {

                    try{
                        // Data that is not JSON lands in the catch and reports
                        // ACCOUNT_LOGIN_ERROR; optString passes a missing uid on as an empty
                        // string.
                        JSONObject jsonObject = new JSONObject(responseBean.getData());
                        final String uid = jsonObject.optString("uid");
                        SocialAccountUtil.proccessSoicalUAgree(context, uid, new SocialAccountUtil
                                .OnUAgreeProcessListener() {
                            @Override
                            public void uagreeStatus(boolean userHasUagreed) {
                                // The field is read when the callback runs, not the parameter
                                // captured when the request was made.
                                if (!userHasUagreed && AccountLogic.this.loginListener != null) {
                                    AccountLogic.this.loginListener.onFailure(SDKError.ACCOUNT_LOGIN_CANCEL.code, SDKError.ACCOUNT_LOGIN_CANCEL.message);
                                }
                            }

                            @Override
                            public void proceed() {
                                handleSocialLoginRequestSuccess(type, responseBean, loginMap);
                            }
                        });
                    }catch (Exception e){
                        e.printStackTrace();
                        LogUtil.e("解析uid出错");
                        if (null != AccountLogic.this.loginListener){
                            AccountLogic.this.loginListener.onFailure(SDKError.ACCOUNT_LOGIN_ERROR.code, "登陆失败");
                        }
                    }
                } else {
                    handleSocialLoginRequestSuccess(type, responseBean, loginMap);
                }
            }

            @Override
            public void onFailure(int statusCode,String message) {
                // Transport failures show the message as a toast before the listener hears of
                // them.
                ToastUtil.showToast(context,message);
                if(null != AccountLogic.this.loginListener){
                    AccountLogic.this.loginListener.onFailure(statusCode,message);
                }
            }
        });
    }

    /**
     * 使用缓存的第三方授权信息自动登录，用户协议由调用方处理
     */
    public void oauthLogin(final AccountListener loginListener) {
        // The map is rebuilt from the oauth values that handleSocialLoginSuccess and
        // handleWechatToken cached, with an empty code. The cached login type picks the request
        // type, and the agreement check is skipped.
        HashMap<String, String> loginMap = new HashMap<>();
        loginMap.put(OPENID, AccountCache.getOauthOpenID(context));
        loginMap.put(ACCESS_TOKEN, AccountCache.getOauthAccessToken(context));
        loginMap.put(S_TOKEN, AccountCache.getSToken(context));
        loginMap.put("refresh_token", AccountCache.getOauthRefreshToken(context));
        loginMap.put(CODE, "");
        socialLoginRequest(false, AccountCache.getLoginType(context), loginMap, loginListener);
    }

    /**
     * On success, the four map values are copied, with null or empty turned into "". Only the QQ
     * and WX types cache oauth data, and every type then goes through handleLoginSuccess with an
     * empty password. For example, a map without openid yields openid "" in params and an empty
     * cached openid.
     */
    private void handleSocialLoginRequestSuccess(final String type, final BaseResponseBean
            responseBean, final HashMap<String, String> loginMap) {
        if (responseBean.isSuccess()) {
            Map<String, String> params = new HashMap<>();
            String openid = loginMap.get(OPENID);
            params.put(OPENID, TextUtils.isEmpty(openid) ? "" : openid);
            String accessToken = loginMap.get(ACCESS_TOKEN);
            params.put(ACCESS_TOKEN, TextUtils.isEmpty(accessToken) ? "" : accessToken);
            String sToken = loginMap.get(S_TOKEN);
            params.put(S_TOKEN, TextUtils.isEmpty(sToken) ? "" : sToken);
            String code = loginMap.get(CODE);
            params.put(CODE, TextUtils.isEmpty(code) ? "" : code);
            if (type.equals(LOGIN_TYPE_QQ) || type.equals(LOGIN_TYPE_WX)) {
                handleSocialLoginSuccess(params, responseBean.getData(), type);
            }
            handleLoginSuccess(responseBean.getData(), "", type, false);
        } else {
            //微信失效，重新调起授权
            if (responseBean.getState() == LOGIN_ERRO_WX_INVALID) {
                if (AccountCache.getLoginType(context).equals(LOGIN_TYPE_WX)) {
                    SocialAccountUtil.socialLoginAuthorize((Activity) context, PlatformType.WECHAT, loginListener);
                } else{
                    ToastUtil.showToast(context, responseBean.getMsg());
                    if (loginListener != null) {
                        loginListener.onFailure(SDKError.ACCOUNT_LOGIN_ERROR.code, responseBean.getMsg());
                    }
                }
            } else {
                ToastUtil.showToast(context, responseBean.getMsg());
                if (loginListener != null) {
                    loginListener.onFailure(SDKError.ACCOUNT_LOGIN_ERROR.code, responseBean.getMsg());
                }
            }
        }
    }

    /**
     * Caches the openid and access token from the request first; for WX, the ext block in
     * oauthinfo may then overwrite them.
     */
    private void handleSocialLoginSuccess(Map<String, String> paramsMap, String responseData, final String loginType) {
        String openid = paramsMap.get(OPENID);
        AccountCache.setOauthOpenID(context, TextUtils.isEmpty(openid) ? "" : openid);
        String accessToken = paramsMap.get(ACCESS_TOKEN);
        AccountCache.setOauthAccessToken(context, TextUtils.isEmpty(accessToken) ? "" : accessToken);

        try {
            JSONObject jsonObject = new JSONObject(responseData);
            if (jsonObject.has("oauthinfo")) {
                String oauthInfo = jsonObject.optString("oauthinfo");
                jsonObject = new JSONObject(oauthInfo);
                // pnick is required: getString throws when it is absent, and the action type and
                // WX tokens below are then left unchanged.
                String pnick = jsonObject.getString("pnick");
                AccountCache.setOauthNickName(context, pnick);
                // optInt gives 0 for a missing key, so only an explicit first_login of 1 marks the
                // login as a registration.
                int firstLogin = jsonObject.optInt("first_login");
                AccountCache.setActionType(context, firstLogin == 1 ? ACTION_TYPE_REG : ACTION_TYPE_LOGIN);
                if (loginType.equals(LOGIN_TYPE_WX)) {
                    handleWechatToken(oauthInfo);
                }
            }
        } catch (JSONException e) {
            LogUtil.d("获取qrCode异常");
            e.printStackTrace();
        }
    }

    /**
     * s_token is always overwritten, with "" when absent. If ext is present and non-empty, its
     * three tokens replace the cached ones; if it is present but empty, they are cleared; if it is
     * absent, the values cached by handleSocialLoginSuccess stay.
     */
    private void handleWechatToken(String oauthInfo) {
        try {
            JSONObject jsonObject = new JSONObject(oauthInfo);
            AccountCache.setSToken(context, jsonObject.optString("s_token"));
            if(jsonObject.has("ext")) {
                String ext = jsonObject.optString("ext");
                if(!TextUtils.isEmpty(ext)){
                    jsonObject = new JSONObject(ext);
                    AccountCache.setOauthAccessToken(context, jsonObject.optString("access_token"));
                    AccountCache.setOauthRefreshToken(context, jsonObject.optString("refresh_token"));
                    AccountCache.setOauthOpenID(context, jsonObject.optString("openid"));
                }else{
                    AccountCache.setOauthAccessToken(context, "");
                    AccountCache.setOauthRefreshToken(context, "");
                    AccountCache.setOauthOpenID(context, "");
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Only send results are forwarded: receiveSuccess is ignored, and a send failure reports its
     * code with an empty message.
     */
    public void sendRegMsg(final RegMsgListener listener){
         SendMsgHelper regMsgHelper = new SendMsgHelper(context);
         regMsgHelper.sendRegMsg(new SendMsgHelper.MsgSendCallback() {
             @Override
             public void sendSuccess(String result) {
                 listener.onSuccess(result);
             }

             @Override
             public void receiveSuccess(String result) {

             }

             @Override
             public void sendFailed(int errorCode) {
                 listener.onFailure(errorCode, "");
             }
         });
    }

    public interface RegMsgListener{

        void onSuccess(String result);

        void onFailure(int statusCode,String message);

    }

    public interface VerifyCodeListener{

        void onSuccess();

        void onFailure(int statusCode,String message);
    }

    public interface AutoAccountListener{

        void onSuccess(AutoAccountBean autoAccountBean);

        void onFailure(int statusCode,String message);
    }

    /**
     * Prefers the cached username and password, showing the alias if one is set. If either is
     * empty, it falls back to the last entry in the account file, and with neither source the
     * bundle is empty.
     */
    public Bundle getCachedAccount() {
        Bundle account = new Bundle();

        String username = AccountCache.getUsername(context);
        String password = AccountCache.getPassword(context);
        String alias = AccountCache.getAccountAlias(context);

        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            account.putString("disname", TextUtils.isEmpty(alias) ? username : alias);
            account.putString("password", password);
        } else {
            //从文件获取最近的账号
            List<UserInfo> localUserInfo = AccountTools.getAccountFromFile(context);
            if(null != localUserInfo && localUserInfo.size() > 0){
                String disname = "" ; String upwd = "" ;
                // The last list element is taken as the most recent account.
                UserInfo userInfo = localUserInfo.get(localUserInfo.size() - 1) ;
                disname = TextUtils.isEmpty(userInfo.getAlias()) ? userInfo.getUname() : userInfo.getAlias() ;
                upwd = userInfo.getUpwd() ;

                account.putString("disname", disname);
                account.putString("password", upwd);
            }
        }

        return account;
    }

    public String getLoginData() {
        return loginData;
    }

    public QrCodeInfo getQrCodeInfo() {
        return qrCodeInfo;
    }

    /**
     * Registers with a phone number and code. The number is passed to handleLoginSuccess as the
     * phone fallback and the password is empty, so only a reply upwd saves credentials. A passed
     * captcha re-sends the same registration.
     */
    public void phoneRegister(final String phoneNumber, final String verifyCode, final AccountListener listener) {
        loginListener = listener;
        // The request event is tracked before sending, so it counts attempts, including ones that
        // later fail.
        SqTrackActionManager.getInstance().trackAction(SqTrackAction.REQUEST_REGISTER_API);
        requestManager.phoneNumRegRequest(phoneNumber, verifyCode,new BaseRequestManager.BaseRequestCallback() {

            @Override
            public void onSuccess(final BaseResponseBean responseBean) {
                if (responseBean.isSuccess()) {
                    AccountCache.setActionType(context, ACTION_TYPE_REG);
                    SqTrackActionManager.getInstance().trackAction(SqTrackAction.SUCCESS_OF_SQ_LOGIN);
                    handleLoginSuccess(responseBean.getData(), "", LOGIN_TYPE_SQ, true, phoneNumber);
                    SqTrackActionManager.getInstance().trackAction(SqTrackAction.SUCCESS_OF_REGISTER_ACCOUNT, true);
                } else {
                    //判断验证码
                    handleCaptcha(responseBean, new CaptchaDialog.VerifyListener() {
                        @Override
                        public void result(boolean success, String msg) {
                            if (success) {
                                phoneRegister(phoneNumber, verifyCode, listener);
                            } else {
                                loginListener.onFailure(responseBean.getState(), msg);
                                BuglessAction.reportCatchException(new Exception("登录失败"), responseBean.getMsg(), responseBean.getData(), 11);
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(int statusCode, String message) {
                listener.onFailure(statusCode, message);
            }
        });
    }

    /**
     * Requests a verification code. On success the send time in milliseconds is cached, and a
     * failed reply can go through a captcha and be retried with the same number. This path leaves
     * loginListener untouched.
     */
    public void getVerifyCode(final String number, final VerifyCodeListener listener) {

        requestManager.getVerifyCodeRequest(number,new BaseRequestManager.BaseRequestCallback() {

            @Override
            public void onSuccess(final BaseResponseBean responseBean) {
                if (responseBean.isSuccess()) {
                    AccountCache.setVerifyCodeLastTime(context, System.currentTimeMillis());
                    listener.onSuccess() ;
                } else{
                    handleCaptcha(responseBean, new CaptchaDialog.VerifyListener() {
                        @Override
                        public void result(boolean success, String msg) {
                            if(success) {
                                getVerifyCode(number, listener);
                            } else {
                                listener.onFailure(responseBean.getState(), msg);
                            }
                        }
                    });
                }

            }

            @Override
            public void onFailure(int statusCode,String message) {
                listener.onFailure(statusCode,message);
            }
        });
    }


    /**
     * Polls for the result of a message registration identified by uidTime. Success is cached as
     * an SQ registration, but the action type is not written here.
     */
    public void queryMsgRegResult(String uidTime, final AccountListener loginListener) {
        this.loginListener = loginListener;

        requestManager.queryMsgRegResultRequest(uidTime, new BaseRequestManager.BaseRequestCallback() {

            @Override
            public void onSuccess(BaseResponseBean responseBean) {
                if (responseBean.isSuccess()) {
                    SqTrackActionManager.getInstance().trackAction(SqTrackAction.SUCCESS_OF_SQ_LOGIN);
                    handleLoginSuccess(responseBean.getData(), "", LOGIN_TYPE_SQ, true);
                } else {
                    AccountLogic.this.loginListener.onFailure(responseBean.getState(), responseBean.getMsg());
                    BuglessAction.reportCatchException(new Exception("登录失败"), responseBean.getMsg(), responseBean.getData(), 11);
                }
            }

            @Override
            public void onFailure(int statusCode,String message) {
                AccountLogic.this.loginListener.onFailure(statusCode,message);
            }
        });
    }

    public void autoAccount(final AutoAccountListener listener){

        requestManager.autoAccountRequest(new BaseRequestManager.BaseRequestCallback() {
            @Override
            public void onSuccess(BaseResponseBean response) {
                if (response.isSuccess()) {
                    AccountCache.setActionType(context, ACTION_TYPE_LOGIN);
                    AutoAccountBean autoAccountBean = null;
                    try {
                        autoAccountBean = AutoAccountBean.fromJson(response.getData());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        BuglessAction.reportCatchException(e, response.getData(), 10);
                    }
                    if(autoAccountBean != null){
                        if(autoAccountBean.isAutoAccount()){
                            listener.onSuccess(autoAccountBean);
                        }
                    }
                } else {
                    listener.onFailure(response.getState(), response.getMsg());
                }
            }

            @Override
            public void onFailure(int state, String msg) {
                listener.onFailure(state, msg);
            }
        });
    }
}
