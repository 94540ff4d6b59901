/*
 * Shows a modal tip that asks the player to bind the account, with a button that opens a web page
 * and a close icon. The constructor stores the texts, URL, type and close callback, then builds
 * the window at once. The tip text and button label fall back to the layout's own values when
 * empty. When enabled, a checkbox stores a per-type choice to stop showing the tip, and each
 * dismissal reaches the close callback.
 */
package com.calrovel.game.sdk.view.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrovel.game.sdk.activity.SDKActivity;
import com.calrovel.game.sdk.util.UserCookies;
import com.daldara.game.common.util.UtilResources;

/**
 * <p>
 * 绑定提示对话框
 * <p>
 */
public class BindTipsDialog extends Dialog implements View.OnClickListener {

    /**
     * 确定绑定按钮
     */
    private Button mBtnBind;
    /**
     * 关闭按钮
     */
    private ImageView mIvClose;
    /**
     * 不想再提示
     */
    private boolean mIsCancelTips = false;
    /**
     * 上下文
     */
    private Activity mActivity;
    /**
     * 类型
     */
    private int mType;
    /**
     * 提示内容
     */
    private String mBindTipsContext;
    /**
     * 绑定按钮内容
     */
    private String mBindText;
    /**
     * 跳转网页地址
     */
    private String mBindUrl;
    /**
     * 关闭的回调
     */
    private OnCloseListener mOnCloseListener;

    /**
     * 初始化数据
     *
     * @param activity           上下文
     * @param type               类型
     * @param bindTipsContext    提示内容
     * @param bindText           按钮内容
     * @param bindUrl            跳转网页地址
     * @param showCancelTips     是否具有不想再提示按钮
     * @param onCloseListener    关闭监听器
     */
    public BindTipsDialog(Activity activity, int type, String bindTipsContext, String bindText, String bindUrl, boolean showCancelTips, OnCloseListener onCloseListener) {
        // The dialog theme is looked up by name at run time through UtilResources.
        super(activity, UtilResources.getStyleId("qy_dialog_login"));
        mActivity = activity;
        mType = type;
        mBindTipsContext = bindTipsContext;
        mBindText = bindText;
        mBindUrl = bindUrl;
        mIsCancelTips = showCancelTips;
        mOnCloseListener = onCloseListener;
        initViews();
    }

    /**
     * 初始化界面中的控件
     */
    private void initViews() {
        @SuppressLint("InflateParams")
        View view = View.inflate(mActivity, UtilResources.getLayoutId("qy_bind_tips_view"), null);
        setContentView(view);
        DisplayMetrics dm = new DisplayMetrics();
        // Screen metrics are read from the dialog window's display, so the width below is in
        // pixels.
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels; // 屏幕宽度
        Window dialogWindow = getWindow();
        // A transparent background leaves only the inflated view visible, centered inside a window
        // that spans the full screen width.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.getAttributes();
        FrameLayout.LayoutParams flp;
        // The view takes 62% of the screen width in landscape and 94% in portrait; for a
        // 1080-pixel-wide portrait screen, 1080 × 0.94 = 1015.2, which the cast cuts down to 1015.
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            flp = new FrameLayout.LayoutParams((int) (width * 0.62f), ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            flp = new FrameLayout.LayoutParams((int) (width * 0.94f), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        flp.gravity = Gravity.CENTER;
        view.setLayoutParams(flp);
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置点击外部区域是否取消显示
        setCanceledOnTouchOutside(false);

        TextView tvBindTips = findViewById(UtilResources.getId("tv_bindTips"));
        // Empty or null text keeps whatever tip the layout itself defines; the same rule applies
        // to the button label below.
        if (!TextUtils.isEmpty(mBindTipsContext)) {
            tvBindTips.setText(mBindTipsContext);
        }

        mBtnBind = findViewById(UtilResources.getId("btn_bindSub"));
        if (!TextUtils.isEmpty(mBindText)) {
            mBtnBind.setText(mBindText);
        }
        mBtnBind.setOnClickListener(this);

        mIvClose = findViewById(UtilResources.getId("iv_close"));
        mIvClose.setOnClickListener(this);
        CheckBox cbPrompt = findViewById(UtilResources.getId("cb_prompt"));
        // The checkbox only appears when showCancelTips is true. Each toggle saves the choice for mType at
        // once, so unchecking again undoes it.
        if (mIsCancelTips) {
            cbPrompt.setVisibility(View.VISIBLE);
            cbPrompt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    UserCookies.getInstance(mActivity).setNotShowTipsDialog(mType, isChecked);
                }
            });
        }else{
            cbPrompt.setVisibility(View.GONE);
        }
        // 点击阻断
        setCanceledOnTouchOutside(false);
        // 关闭回调
        setOnDismissListener(new OnDismissListener() {
            // The close callback runs on every dismissal, so the listener passed to the
            // constructor must not be null, or dismissing throws.
            @Override
            public void onDismiss(DialogInterface dialog) {
                mOnCloseListener.onCloseListener();
            }
        });
    }

    @Override
    public void show() {
        super.show();
    }


    @Override
    public void onClick(View v) {
        if (v == mBtnBind) {
            //跳转网页
            Intent intent = new Intent(mActivity, SDKActivity.class);
            intent.putExtra("KEY_POSITION", 4);
            intent.putExtra("intent_key_web_view_url", mBindUrl);
            mActivity.startActivity(intent);
        } else if (v == mIvClose) {
            // Dismissing here triggers the dismiss listener, which reports the close to the
            // caller.
            dismiss();
        }
    }

    /**
     * <p>
     * 关闭回调
     * <p>
     */
    public interface OnCloseListener {

        /**
         * 关闭窗口时的回调
         */
        void onCloseListener();
    }
}
