/*
 * Drives the welcome page, which offers social login and links to the phone registration and login
 * pages. socialLogin starts authorization only while isClause is true and otherwise shows the
 * agreement toast. The pager methods record a tracking event and then switch to page 1 or 2
 * through the base presenter.
 */
package com.ralrotia.account.presenter.soical;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.belvazo.common.track.SqTrackAction;
import com.belvazo.common.track.SqTrackActionManager;
import com.belvazo.common.util.ToastUtil;
import com.ralrotia.account.AccountLogic;
import com.ralrotia.account.uagree.UAgreeManager;
import com.ralrotia.account.util.SocialAccountUtil;
import com.ralrotia.account.view.uisocial.ISocialWelcomView;

import java.util.Map;

public class SocialWelcomePresenter extends BaseAccountPresenter<ISocialWelcomView> implements ISoicalWelcomePresenter{
	
	private boolean isClause = true;//是否接受协议,默认接受

	public SocialWelcomePresenter(Context context, ISocialWelcomView view) {
		super(context, view);
		
		view.setPresenter(this);
	}

	
	@Override
	public void socialLogin(final int type) {

		// The attempt is tracked before the agreement gate, so a blocked attempt is still counted;
		// types other than 0 and 1 are not tracked.
		if(type == 0){
			SqTrackActionManager.getInstance().trackAction(SqTrackAction.UR_QQ_REGISTER);
		}else if(type == 1){
			SqTrackActionManager.getInstance().trackAction(SqTrackAction.UR_WX_REGISTER);
		}

		if(isClause){
			// context must be an Activity or the cast throws ClassCastException; successes use the
			// same tracking events as the login page.
			SocialAccountUtil.socialLoginAuthorize((Activity) context, SocialAccountUtil.parsePlatformType(type), new AccountLogic.AccountListener() {
				@Override
				public void onSuccess(Map<String,String> info) {

					if(type == 0){
						SqTrackActionManager.getInstance().trackAction(SqTrackAction.Q_LOGIN_SUCCESS);
					}else if(type == 1){
						SqTrackActionManager.getInstance().trackAction(SqTrackAction.WX_LOGIN_SUCCESS);
					}

					// The listener is notified only while the view is present.
					if(mView != null) {
						mView.loginSuccess(info);

						if(mLoginListener != null){
							mLoginListener.onSuccess(info);
						}
					}
				}

				@Override
				public void onFailure(int errResultCode, String message) {
					ToastUtil.showToast(context, message);
				}
			});
		}else{
			UAgreeManager.getInstance(context).showUAgreeToast();
		}
	}

	@Override
	public void pagerReg() {

		SqTrackActionManager.getInstance().trackAction(SqTrackAction.UR_PHONE_REGISTER);

		onSwitch(1);
	}

	@Override
	public void pagerLogin() {

		SqTrackActionManager.getInstance().trackAction(SqTrackAction.UR_USER_LOGIN);

		onSwitch(2);
		
	}

	@Override
	public View getView() {
		return (View) mView;
	}

}
