/*
 * Shows the saved account and counts down three seconds before logging in with it, while letting
 * the player log in at once or switch account instead. Construction inflates the layout and starts
 * the timer. The timer's finish, the join button and the switch link each end the countdown by
 * calling one of the two listeners passed to the constructor. Detaching the view cancels the
 * timer, so neither listener fires later.
 */
package com.calrovel.game.sdk.view.user;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calrovel.game.sdk.util.UserCookies;
import com.daldara.game.common.util.UtilResources;

import java.util.Locale;

/**
 * <p>
 * 自动登录界面
 * <p>
 */
public class AutoLoginView extends FrameLayout implements View.OnClickListener {

    /**
     * 加入游戏
     */
    private Button mBtnJoinGame;
    /**
     * 切换登录账号
     */
    private TextView mTvSwitchLoginAccount;
    /**
     * 上下文
     */
    private Activity mActivity;
    /**
     * 回调
     */
    private OnAutoLoginListener mOnAutoLoginListener;
    /**
     * 回调
     */
    private OnSwitchAccountListener mOnSwitchAccountListener;
    /**
     * 计时器
     */
    private CountDownTimer mCountDownTimer;

    /**
     * 传入上下文获取登录成功的回调
     *
     * @param activity              上下文
     * @param onAutoLoginListener   回调
     * @param onSwitchAccountListener 切换账号的回调
     */
    public AutoLoginView(Activity activity, OnAutoLoginListener onAutoLoginListener,
                         OnSwitchAccountListener onSwitchAccountListener) {
        super(activity);
        mActivity = activity;
        mOnAutoLoginListener = onAutoLoginListener;
        mOnSwitchAccountListener = onSwitchAccountListener;
        initViews();
    }

    /**
     * 加载界面并处理界面业务逻辑
     */
    private void initViews() {
        // Inflating with this view as the root attaches the layout's children to this FrameLayout,
        // so the findViewById calls below search inside it.
        inflate(mActivity, UtilResources.getLayoutId("qy_login_auto_view"), this);
        // 账号
        String account = UserCookies.getInstance(mActivity).getAccount();
        TextView tvLoginAccount = findViewById(UtilResources.getId("tv_loginAccount"));
        mTvSwitchLoginAccount = findViewById(UtilResources.getId("tv_switchAccount"));
        mTvSwitchLoginAccount.setOnClickListener(this);
        // A null account from the cookie store is formatted by %s as the literal text null.
        tvLoginAccount.setText(String.format(Locale.getDefault(), "玩家账号 %s 登录中...", account));
        // 登录按钮
        mBtnJoinGame = findViewById(UtilResources.getId("btn_switchLoginAccountSubmit"));
        mBtnJoinGame.setOnClickListener(this);
        // Sets the label to 3 seconds before the timer starts, so it matches the 3000 ms total;
        // the string resource takes the seconds as its format argument.
        mBtnJoinGame.setText(mActivity.getResources().getString(UtilResources.getStringId("qy_login_switch_account"), 3));
        // The countdown begins here, during construction, not when the view appears on screen; it
        // ticks every 1000 ms across 3000 ms.
        mCountDownTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates the remaining time, so 1,998 ms left shows 1.
                mBtnJoinGame.setText(mActivity.getResources().getString(UtilResources.getStringId("qy_login_switch_account"), (int) Math.abs(millisUntilFinished / 1000)));
            }

            @Override
            public void onFinish() {
                mBtnJoinGame.setText(mActivity.getResources().getString(UtilResources.getStringId("qy_login_switch_account"), 0));
                // When the three seconds run out with no click, auto login goes ahead on its own.
                mOnAutoLoginListener.onAutoLoginListener();
            }
        }.start();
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
            // Cancelling first keeps onFinish from calling a listener again after the player has
            // already chosen.
            mCountDownTimer.cancel();
            mOnAutoLoginListener.onAutoLoginListener();
        } else if (v == mTvSwitchLoginAccount) {
            mCountDownTimer.cancel();
            mOnSwitchAccountListener.onSwitchAccountListener();
        }
    }

    /**
     * <p>
     * 切换账号的回调
     * <p>
     */
    public interface OnSwitchAccountListener {

        /**
         * 切换账号的回调
         */
        void onSwitchAccountListener();
    }

    /**
     * <p>
     * 自动登录
     * <p>
     */
    public interface OnAutoLoginListener {

        /**
         * 自动登录的回调
         */
        void onAutoLoginListener();
    }
}
