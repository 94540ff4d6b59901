/*
 * Drives the phone registration page: requesting an SMS verification code, a 60-second resend
 * countdown, the agreement checkbox, and submitting phone plus code. A successful code request
 * stores the send time in AccountCache and then calls checkTimer, which derives the remaining
 * countdown from that stored time, so any later call to checkTimer inside the window resumes the
 * countdown. isClause holds the checkbox state and must be true before phoneRegister sends
 * anything.
 */
package com.ralrotia.account.presenter.soical;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;

import com.belvazo.common.track.SqTrackAction;
import com.belvazo.common.track.SqTrackActionManager;
import com.belvazo.common.util.AppUtils;
import com.belvazo.common.util.LogUtil;
import com.belvazo.common.util.ToastUtil;
import com.ralrotia.account.AccountCache;
import com.ralrotia.account.AccountLogic;
import com.ralrotia.account.uagree.UAgreeManager;
import com.ralrotia.account.view.uisocial.ISocialRegView;

import java.util.Map;

/**
 * 快速注册逻辑处理
 *
 */
public class SocialRegPresenter extends BaseAccountPresenter<ISocialRegView> implements ISoicalRegPresenter{
	
	/**
	 * Flipped by clauseClick and overwritten by setClause; checkUAgree changes only the checkbox,
	 * not this flag.
	 */
	private boolean isClause = true;//是否接受协议,默认接受
	
	private VerifyCodeTimer timer;
	
	/**
	 * Resend window in milliseconds, 60 000 ms.
	 */
	private static final long TIMER_THRESHOLD = 60 * 1000;
	
	/**
	 * An inner class so its callbacks can reach mView. Each tick disables the button and shows the
	 * whole seconds left, truncated, and finishing re-enables it with its original label.
	 */
	class VerifyCodeTimer extends CountDownTimer{

		/**
		 * 
		 * @param millisInFuture  倒计时
		 * @param countDownInterval  每下的时间间隔
		 */
		VerifyCodeTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			mView.verifyCodeBtnStatus(true);
			mView.verifyCodeBtnText("获取验证码");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			mView.verifyCodeBtnStatus(false);
			mView.verifyCodeBtnText(millisUntilFinished / 1000 + " S");
		}
		
	}

	public SocialRegPresenter(Context context, ISocialRegView view) {
		super(context, view);
		
		view.setPresenter(this);
	}

	@Override
	public void checkTimer(){
		long lastTime = AccountCache.getVerifyCodeLastTime(context);
		long curTime = System.currentTimeMillis();
		
		// E.g. a code sent 15 000 ms ago gives a 45 000 ms timer ticking every 1000 ms, so the
		// button counts down from about 45 S.
		if(curTime - lastTime < TIMER_THRESHOLD){
			mView.verifyCodeBtnStatus(false);
			timer = new VerifyCodeTimer(TIMER_THRESHOLD - (curTime - lastTime), 1000);
			timer.start();
		}else{
			// A timer from an earlier call may still be running; cancelling it stops its ticks
			// from disabling the button again.
			if(timer != null){
				timer.cancel();
			}
			mView.verifyCodeBtnStatus(true);
		}
	}
	
	
	@Override
	public void clauseClick() {
		isClause = !isClause;
		mView.changeUAgreeCbStatus(isClause);
		LogUtil.i("点击协议，当前为" + isClause);
	}

	
	@Override
	public void requestFocus() {
		if(mView != null){
			mView.requestPhoneLayoutFocus();
		}
	}

	@Override
	public void checkUAgree() {
		UAgreeManager uAgreeManager = UAgreeManager.getInstance(context);
		// 是否需要弹协议
		boolean needShow = uAgreeManager.needShow(UAgreeManager.TYPE_REGISTER);
		mView.changeUAgreeCbStatus(!needShow);
	}

	@Override
	public void openClausePage() {

		SqTrackActionManager.getInstance().trackAction(SqTrackAction.PR_READ_PROTOCOLS);

		UAgreeManager.getInstance(context).showUserProtocol();
	}
	

	@Override
	public void openPolicy() {
		UAgreeManager.getInstance(context).showPolicy();
	}

	@Override
	public void setClause(boolean clause) {
		this.isClause = clause;
	}

	@Override
	public void pagerLogin() {

		SqTrackActionManager.getInstance().trackAction(SqTrackAction.TO_USER_LOGIN);

		onSwitch(2);
	}

	@Override
	public void pagerWelcome() {

		SqTrackActionManager.getInstance().trackAction(SqTrackAction.PR_ELSE_REGISTER);

		onSwitch(0);
	}

	@Override
	public void phoneRegister(String phone , String verifyCode) {

		SqTrackActionManager.getInstance().trackAction(SqTrackAction.PR_REGISTER);

		// 传递的参数是否合法
		if (!("".equals(phone) || !AppUtils.isMobileNO(phone))) {
			if ("".equals(verifyCode)) {
				ToastUtil.showToast(context, "请输入验证码");
			} else if (!isClause) {
				UAgreeManager.getInstance(context).showUAgreeToast();
			} else {

				SqTrackActionManager.getInstance().trackAction(SqTrackAction.REQUEST_REGISTER_API);

				// 开始注册
				mView.showLoading();
				// Both callbacks hide loading; success also informs the view and the login
				// listener, while failure only shows the message.
				AccountLogic.getInstance(context).phoneRegister(phone , verifyCode , new AccountLogic.AccountListener() {
					@Override
					public void onSuccess(Map<String, String> info) {
						mView.hideLoading();
						mView.phoneRegSuccess(info);

						if(mLoginListener != null){
							mLoginListener.onSuccess(info);
						}
					}

					@Override
					public void onFailure(int errResultCode, String message) {
						mView.hideLoading();
						ToastUtil.showToast(context, message);
					}
				});
			}
		}else{
			ToastUtil.showToast(context, "请输入正确手机号");
		}

	}

	@Override
	public void obtainVerifyCode(String targetPhone) {

		SqTrackActionManager.getInstance().trackAction(SqTrackAction.PR_GET_VC);

		// Blank input (after trim) and invalid numbers are rejected with different messages;
		// targetPhone must be non-null because trim is called on it, and the untrimmed value is
		// what gets validated and sent.
		if(TextUtils.isEmpty(targetPhone.trim())){
			ToastUtil.showToast(context, "请输入手机号");
		}else if(!AppUtils.isMobileNO(targetPhone)){
			ToastUtil.showToast(context, "请填写正确的手机号");
		}else{

			mView.showLoading();
			AccountLogic.getInstance(context).getVerifyCode(targetPhone, new AccountLogic.VerifyCodeListener() {
				@Override
				public void onSuccess() {
					mView.hideLoading();

					ToastUtil.showToast(context, "请求已发送，请注意查收短信");

					// The send time is saved before checkTimer, so the elapsed time is about 0 and
					// the countdown starts near the full 60 s.
					AccountCache.setVerifyCodeLastTime(context, System.currentTimeMillis());
					checkTimer();
				}

				@Override
				public void onFailure(int errResultCode, String message) {
					ToastUtil.showToast(context, message);

					// On failure any running countdown is cancelled, and the button is re-enabled
					// with its label reset so the user can retry at once.
					if(timer != null){
						timer.cancel();
					}
					mView.hideLoading();
					mView.verifyCodeBtnText("获取验证码");
					mView.verifyCodeBtnStatus(true);
				}
			});
		}
	}

	@Override
	public View getView() {
		return (View) mView;
	}
	

}
