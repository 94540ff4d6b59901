/*
 * Displays the game name, account and password passed in by the caller for a newly created
 * account, and hands control back through an OnJoinGameListener. The three values are written to
 * their text views once, during construction. The close image is the only view wired to a click
 * listener here.
 */
package com.calrovel.game.sdk.view.center;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldara.game.common.util.UtilResources;

public class OneKeyInfoView extends FrameLayout implements View.OnClickListener {

	private Activity mActivity;

	private String mBindUrl;

	private String mGameName;
	private String mAccount;
	private String mPassword;

	private TextView tvResultGame;
	private TextView tvResultAccount;
	private TextView tvResultPassword;
	private ImageView ivCloseRegisterResult;
	private Button mBtnLoginGameSuccess;
	private Button mBtnBindPhone;

	private OnJoinGameListener mOnJoinGameListener;

	public OneKeyInfoView(Activity activity, String bindUrl, String gameName, String account, String password, OnJoinGameListener listener) {
		super(activity);
		mActivity = activity;
		mBindUrl = bindUrl;
		mGameName = gameName;
		mAccount = account;
		mPassword = password;
		mOnJoinGameListener = listener;
		initViews();
	}

	private void initViews() {
		inflate(mActivity, UtilResources.getLayoutId("qy_quick_register_view"), this);
		tvResultGame = (TextView) findViewById(UtilResources.getId("tv_resultGame"));
		tvResultAccount = (TextView) findViewById(UtilResources.getId("tv_resultAccount"));
		tvResultPassword = (TextView) findViewById(UtilResources.getId("tv_resultPassword"));
		ivCloseRegisterResult = (ImageView) findViewById(UtilResources.getId("iv_closeRegisterResult"));

		tvResultGame.setText(mGameName);
		tvResultAccount.setText(mAccount);
		tvResultPassword.setText(mPassword);

		ivCloseRegisterResult.setOnClickListener(this);
	}


	@Override
	public void onClick(View view) {
		if (view == ivCloseRegisterResult) {
			// Closing this result screen counts as entering the game, because the listener has no
			// separate close callback.
			mOnJoinGameListener.onJoinGame();
		}
	}

	/**
	 * 进入游戏
	 */
	public interface OnJoinGameListener {
		public void onJoinGame();
	}
}
