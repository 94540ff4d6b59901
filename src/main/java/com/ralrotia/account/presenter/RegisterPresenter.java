/*
 * Drives the registration screen by checking account/password or phone/verification-code input,
 * showing a toast for rejected input and passing valid input to AccountLogic, with results
 * reported back through the attached IRegisterView. A failure with code -1 from either register
 * call falls back to fetching a generated account through authReq. Its credentials and dialog
 * texts are stored in AccountCache and the static auto* fields. The verification-code button is
 * run by VerifyCodeTimer, which checkTimer starts with whatever is left of a 60-second window
 * measured from the last request time in AccountCache, and detachView cancels it. Every view call
 * is guarded against a detached view.
 */
package com.ralrotia.account.presenter;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.belvazo.common.mvp.BasePresenter;
import com.belvazo.common.track.SqTrackAction;
import com.belvazo.common.track.SqTrackActionManager;
import com.belvazo.common.util.AppUtils;
import com.belvazo.common.util.LogUtil;
import com.belvazo.common.util.SqResUtils;
import com.belvazo.common.util.ToastUtil;
import com.ralrotia.account.AccountCache;
import com.ralrotia.account.AccountLogic;
import com.ralrotia.account.AutoAccountBean;
import com.ralrotia.account.uagree.UAgreeManager;
import com.ralrotia.account.view.IRegisterView;

import java.util.Map;

public class RegisterPresenter extends BasePresenter<IRegisterView> implements
                                                                        IRegisterPresenter {
    /**
     * Whether the user agreement box is ticked; it starts true and only clauseClick changes it,
     * and both register methods stop and show the agreement toast while it is false.
     */
    private boolean clauseStatus = true;

    private static final int REG_NAME_MAX_LENGTH = 20;
    private static final int REG_NAME_MIN_LENGTH = 4;
    private static final int REG_PWD_MIN_LENGTH = 6;

    private VerifyCodeTimer timer;
    /**
     * Length of the verification-code cooldown in milliseconds (60 seconds), used both for
     * checkTimer's elapsed-time test and for the timer's duration.
     */
    private static final long TIMER_THRESHOLD = 60 * 1000;

    /**
     * Static texts shared by all instances; they keep these defaults until authReq succeeds and
     * replaces them with the server's title, message and save-success text.
     */
    public static String autoTitle = "注册成功";
    public static String autoMsg = "您的帐号已注册成功！";
    public static String autoSuccess = "已截图保存至手机相册";

    public RegisterPresenter(Context context,
            IRegisterView view) {
        super(context, view);
    }



    /**
     * Checks run in order, and the first failure shows its toast and returns: empty fields,
     * account length outside 4 to 20, password under 6 characters, agreement unticked, then the
     * reserved prefix. For example, a 3-character account is rejected before the password is
     * looked at.
     */
    @Override
    public void accountRegister(String account, String password) {
        SqTrackActionManager.getInstance().trackAction(SqTrackAction.CLICK_REGISTER_NOW);

        if ("".equals(account) || "".equals(password)) {
            ToastUtil.showToast(context, SqResUtils.getStringByName(context, "sy37_reg_input_empty_tips"));
            return;
        }
        if (account.length() < REG_NAME_MIN_LENGTH ||
                account.length() > REG_NAME_MAX_LENGTH) {
            ToastUtil.showToast(context, SqResUtils.getStringByName(context, "sy37_reg_account_illegal_tips"));
            return;
        }
        if (password.length() < REG_PWD_MIN_LENGTH) {
            ToastUtil.showToast(context, SqResUtils.getStringByName(context, "sy37_reg_password_illegal_tips"));
            return;
        }
        if (!clauseStatus) {
            UAgreeManager.getInstance(context).showUAgreeToast();
            return;
        }
        // 非自动生成的帐号不能使用自动帐号前缀
        if (!account.equals(AccountCache.getAutoName(context))) {
            // The minimum-length check above guarantees at least four characters here, so
            // substring(0,4) always has enough to take; an account equal to the cached auto name
            // may keep the prefix.
            if (account.substring(0,4).equals("37zd")) {
                ToastUtil.showToast(context, SqResUtils.getStringByName(context, "sy37_reg_not_auto_account_tips"));
                return;
            }
        }
        SqTrackActionManager.getInstance().trackAction(SqTrackAction.REQUEST_REGISTER_API);
        if (mView != null) {
            mView.showLoading();
        }
        AccountLogic.getInstance(context).accountRegister(account, password, new AccountLogic.AccountListener() {
            @Override
            public void onFailure(int code, String msg) {
                if (mView != null) {
                    mView.hideLoading();
                }
                ToastUtil.showToast(context, msg);
                // On code -1 a generated account is requested so the form can be refilled with it;
                // other codes only show the message.
                if (code == -1) {
                    autoAccount(true);
                }
            }

            @Override
            public void onSuccess(Map<String, String> account) {
                if (mView != null) {
                    mView.hideLoading();
                    mView.accountRegSuccess(account);
                }
            }
        });
    }

    /**
     * With request true a new generated account is always fetched. Otherwise the cached auto
     * credentials are reused only when an auto name is cached and differs from the cached
     * username; if the cached username already equals the auto name, or no auto name is cached, a
     * fresh one is fetched.
     */
    @Override
    public void autoAccount(boolean request) {
        if (request) {
            authReq();
            return;
        }
        if (!AccountCache.getUsername(context).equals(AccountCache.getAutoName(context)) && !"".equals(AccountCache.getAutoName(context))) {
            if (mView != null) {
                mView.setAutoAccount(AccountCache.getAutoName(context), AccountCache.getAutoPassword(context));
            }
        } else
            authReq();
        }

    @Override
    public void clauseClick(boolean status) {
        clauseStatus = status;
    }

    @Override
    public void detachView() {
        super.detachView();
        // Stops pending ticks so the countdown ends once the view is detached.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void getVerifyCode(String number) {
        SqTrackActionManager.getInstance().trackAction(SqTrackAction.CLICK_GET_VERIFY_CODE_BUTTON);
        // Whitespace-only input counts as empty because of the trim.
        if (TextUtils.isEmpty(number.trim())) {
            ToastUtil.showToast(context, "请输入手机号");
        } else if (!AppUtils.isMobileNO(number)) {
            ToastUtil.showToast(context, "请填写正确的手机号");
        } else {
            if (mView != null) {
                mView.showLoading();
            }
            AccountLogic.getInstance(context).getVerifyCode(number, new AccountLogic.VerifyCodeListener() {

                @Override
                public void onFailure(int code, String msg) {
                    // A failed request cancels any running countdown and at once restores the
                    // button's label and enabled state.
                    ToastUtil.showToast(context, msg);
                    if (timer != null) {
                        timer.cancel();
                    }
                    if (mView != null) {
                        mView.hideLoading();
                        mView.verifyCodeBtnText("获取验证码");
                        mView.verifyCodeBtnStatus(true);
                    }
                }

                @Override
                public void onSuccess() {
                    if (mView != null) {
                        mView.hideLoading();
                    }
                    ToastUtil.showToast(context, "请求已发送，请注意查收短信");
                    // The countdown length comes from checkTimer's reading of the cached
                    // last-request time, not a fixed 60 seconds.
                    checkTimer();
                }

            });

        }
    }

    /**
     * Lets the screen restore a countdown still in progress, for example when it reopens within 60
     * seconds of a request.
     */
    @Override
    public void initTimer() {
        checkTimer();
    }

    /**
     * Example: a request 15000 ms ago gives subtract 15000, which is below 60000, so the button is
     * disabled and a 45000 ms timer ticking each second starts. At 60000 ms or more the button is
     * enabled and any timer is cancelled.
     */
    private void checkTimer() {
        long lastTime = AccountCache.getVerifyCodeLastTime(context);
        long subtract = System.currentTimeMillis() - lastTime;
        if (subtract < TIMER_THRESHOLD) {
            if (mView != null) {
                mView.verifyCodeBtnStatus(false);
            }
            timer = new VerifyCodeTimer(TIMER_THRESHOLD - subtract, 1000);
            timer.start();
        } else {
            if (timer != null) {
                timer.cancel();
            }
            if (mView != null) {
                mView.verifyCodeBtnStatus(true);
            }
        }
    }

    /**
     * Rejects an empty or invalid number, then an empty code, then an unticked agreement, each
     * with its own toast, before calling AccountLogic.
     */
    @Override
    public void phoneRegister(String number, String code) {
        SqTrackActionManager.getInstance().trackAction(SqTrackAction.CLICK_REGISTER_NOW_PHONE);
        if ("".equals(number) || !AppUtils.isMobileNO(number)) {
            ToastUtil.showToast(context, "请输入正确手机号");
            return;
        }

        if ("".equals(code)) {
            ToastUtil.showToast(context, "请输入验证码");
            return;
        }

        if (!clauseStatus) {
            UAgreeManager.getInstance(context).showUAgreeToast();
            return;
        }
        SqTrackActionManager.getInstance().trackAction(SqTrackAction.REQUEST_REGISTER_API);
        if (mView != null) {
            mView.showLoading();
        }
        AccountLogic.getInstance(context).phoneRegister(number, code, new AccountLogic.AccountListener() {
            @Override
            public void onFailure(int code, String msg) {
                if (mView != null) {
                    mView.hideLoading();
                }
                ToastUtil.showToast(context, msg);
                // Code -1 both fetches a generated account and switches the view to account
                // registration so the user can register with it.
                if (code == -1) {
                    autoAccount(true);
                    if (mView != null) {
                        mView.showAccountRegister();
                    }
                }
            }

            @Override
            public void onSuccess(Map<String, String> account) {
                if (mView != null) {
                    mView.hideLoading();
                    mView.phoneRegSuccess(account);
                }
            }
        });
    }

    /**
     * An inner class so its callbacks read the presenter's current mView; each tick keeps the
     * button disabled and shows the whole seconds left.
     */
    class VerifyCodeTimer extends CountDownTimer {

        VerifyCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            if (mView != null) {
                mView.verifyCodeBtnStatus(true);
                mView.verifyCodeBtnText("获取验证码");
            }

        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (mView != null) {
                mView.verifyCodeBtnStatus(false);
                // Integer division truncates, so 44999 ms left shows as 44 seconds.
                mView.verifyCodeBtnText(millisUntilFinished / 1000 + "秒");
            }

        }

    }

    @Override
    public void toClausePage() {
        UAgreeManager.getInstance(context).showUserProtocol();

    }

    @Override
    public void toPolicy() {
        UAgreeManager.getInstance(context).showPolicy();
    }

    /**
     * On success the generated name and password and the issave and autostate flags go to
     * AccountCache before the view is filled, so a later autoAccount(false) can reuse them;
     * failures are only logged and leave the view unchanged.
     */
    private void authReq() {
        AccountLogic.getInstance(context).autoAccount(new AccountLogic.AutoAccountListener() {

            @Override
            public void onFailure(int code, String msg) {
                LogUtil.e("请求自动注册账号失败code="+ code +",meg=" + msg);
            }

            @Override
            public void onSuccess(AutoAccountBean autoBean) {
                LogUtil.i("msg: " + autoBean.getMsg() +", ssuccess:"  + autoBean.getSsuccess());
                String name = autoBean.getUname();
                String password = autoBean.getPwd();
                AccountCache.setAutoName(context, name);
                AccountCache.setAutoPassword(context,password);
                AccountCache.setAutoIssave(context, autoBean.getIssave());
                AccountCache.setAutoState(context, autoBean.getAutostate());
                autoTitle = autoBean.getTitle();
                autoMsg = autoBean.getMsg();
                autoSuccess = autoBean.getSsuccess();

                if (mView != null)
                    mView.setAutoAccount(name, password);

            }

        });
    }

}
