/*
 * Offers three login choices in an inflated layout and reports each tap to one callback as an
 * integer login type. The constructor stores the activity and callback, then wires the three text
 * entries to this view's onClick. That handler maps the tapped entry to one of the type constants.
 */
package com.calrovel.game.sdk.view.user;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.daldara.game.common.util.UtilResources;

/**
 * <p>
 * 默认登录界面
 * <p>
 */
public class ChooseLoginView extends FrameLayout implements View.OnClickListener {

    /**
     * 游客登录
     */
    public static final int LOGIN_TYPE_VISITOR = 1;
    /**
     * 手机登录
     */
    public static final int LOGIN_TYPE_PHONE = 2;
    /**
     * 通用账号登录
     */
    public static final int LOGIN_TYPE_LIU_LIAN = 3;
    /**
     * 用户名登录
     */
    public static final int LOGIN_TYPE_USER_NAME = 4;
    /**
     * 免费注册
     */
    private TextView mTvLoginRegister;
    /**
     * 手机登录
     */
    private TextView mTvLoginPhone;
    /**
     * 用户名登录
     */
    private TextView mTvLoginUser;

    /**
     * 上下文
     */
    private Activity mActivity;
    /**
     * 登录方式点击回调
     */
    private OnLoginClickListener mOnLoginClickListener;

    /**
     * 传入上下参数
     *
     * @param activity             上下文
     * @param onLoginClickListener 回调
     */
    public ChooseLoginView(Activity activity, OnLoginClickListener onLoginClickListener) {
        super(activity);
        mActivity = activity;
        mOnLoginClickListener = onLoginClickListener;
        initViews();
    }

    /**
     * 创建界面并处理逻辑
     */
    private void initViews() {
        // The three entries must exist in this layout under these names; otherwise findViewById
        // returns null and setting a listener throws.
        inflate(mActivity, UtilResources.getLayoutId("qy_login_choose_view"), this);
        mTvLoginRegister = findViewById(UtilResources.getId("tv_loginRegister"));
        mTvLoginPhone = findViewById(UtilResources.getId("tv_loginPhone"));
        mTvLoginUser = findViewById(UtilResources.getId("tv_loginUser"));
        mTvLoginRegister.setOnClickListener(this);
        mTvLoginPhone.setOnClickListener(this);
        mTvLoginUser.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The user entry reports LOGIN_TYPE_LIU_LIAN (3) and the register entry reports
        // LOGIN_TYPE_VISITOR (1), so a listener receives only 1, 2 or 3 from this view, never
        // LOGIN_TYPE_USER_NAME (4).
        if (v == mTvLoginUser) {
            mOnLoginClickListener.onLoginClickListener(LOGIN_TYPE_LIU_LIAN);
        } else if (v == mTvLoginPhone) {
            mOnLoginClickListener.onLoginClickListener(LOGIN_TYPE_PHONE);
        } else if (v == mTvLoginRegister) {
            mOnLoginClickListener.onLoginClickListener(LOGIN_TYPE_VISITOR);
        }
    }

    /**
     * <p>
     * 回调
     * <p>
     */
    public interface OnLoginClickListener {
        /**
         * 当用户点击登录方式时的回调
         *
         * @param loginType 登录方式 {@link #LOGIN_TYPE_LIU_LIAN} {@link #LOGIN_TYPE_PHONE} {@link #LOGIN_TYPE_VISITOR}
         */
        void onLoginClickListener(int loginType);
    }
}
