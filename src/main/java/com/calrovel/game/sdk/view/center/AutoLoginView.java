/*
 * Shows the account read from the saved cookies and a button whose label counts down from three.
 * When the timer finishes, or the button is tapped, the auto-login listener fires. Tapping the
 * switch-account text fires the other listener instead. Both click paths cancel the timer first,
 * and detaching the view cancels it too, so at most one of these callbacks comes from a given
 * countdown.
 */
package com.calrovel.game.sdk.view.center;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calrovel.game.sdk.util.UserCookies;
import com.daldara.game.common.util.UtilResources;

import java.util.Locale;

public class AutoLoginView extends FrameLayout implements View.OnClickListener {

    private Button mBtnJoinGame;
    private TextView mTvSwitchLoginAccount;
    private OnAutoLoginListener mOnAutoLoginListener;
    private OnSwitchAccountListener mOnSwitchAccountListener;
    private Activity mActivity;
    private CountDownTimer mCountDownTimer;

    public AutoLoginView(Activity activity, OnAutoLoginListener autoLoginListener, OnSwitchAccountListener switchAccountListener) {
        super(activity);
        this.mActivity = activity;
        this.mOnAutoLoginListener = autoLoginListener;
        this.mOnSwitchAccountListener = switchAccountListener;
        initViews();
    }

    private void initViews() {
        inflate(mActivity, UtilResources.getLayoutId("qy_auto_login_view"), this);
        String nowLoginAccount = UserCookies.getInstance(mActivity).getAccount();

        TextView logAccount = (TextView) findViewById(UtilResources.getId("tv_loginAccount"));
        mTvSwitchLoginAccount = (TextView) findViewById(UtilResources.getId("tv_switchAccount"));
        mTvSwitchLoginAccount.setOnClickListener(this);

        // The account is inserted as it is, so a null account from the cookies would appear as the
        // text "null".
        String formattedText = String.format(Locale.getDefault(), "账号 %s 登录中...", nowLoginAccount);
        logAccount.setText(formattedText);

        mBtnJoinGame = (Button) findViewById(UtilResources.getId("btn_switchLoginAccountSubmit"));
        mBtnJoinGame.setOnClickListener(this);
        // The label resource takes an integer format argument, and passing 3 makes the first label
        // match the full count before any tick runs.
        mBtnJoinGame.setText(mActivity.getResources().getString(
                UtilResources.getStringId("qy_login_switch_account"), 3));

        // Counts down three seconds, then logs in automatically
        mCountDownTimer = new CountDownTimer(3 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 2,600 ms remaining shows 2.
                long time = Math.abs(millisUntilFinished / 1000);
                mBtnJoinGame.setText(mActivity.getResources().getString(
                        UtilResources.getStringId("qy_login_switch_account"), (int) time));
            }

            @Override
            public void onFinish() {
                // Setting 0 here explicitly means the label ends at 0 whatever value the last tick
                // displayed.
                mBtnJoinGame.setText(mActivity.getResources().getString(
                        UtilResources.getStringId("qy_login_switch_account"), 0));
                mOnAutoLoginListener.onAutoLoginListener();
            }
        };

        mCountDownTimer.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A view that leaves the screen before the count ends does not log in.
        mCountDownTimer.cancel();
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnJoinGame) {
            // Cancelling first stops onFinish from calling onAutoLoginListener a second time after
            // a manual tap.
            mCountDownTimer.cancel();
            mOnAutoLoginListener.onAutoLoginListener();
        } else if (v == mTvSwitchLoginAccount) {
            // The same cancel means choosing to switch accounts also prevents the automatic login
            // from firing later.
            mCountDownTimer.cancel();
            mOnSwitchAccountListener.onSwitchAccountListener();
        }
    }

    public interface OnAutoLoginListener {
        void onAutoLoginListener();
    }

    public interface OnSwitchAccountListener {
        void onSwitchAccountListener();
    }
}
