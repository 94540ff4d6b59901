/*
 * Builds the floating menu's item row and decides which of its seven items, which red dots and
 * whether the menu itself are shown. The constructor inflates the layout, looks up the items,
 * registers this object as their shared click listener and then runs configView once, so every
 * flag is read at creation time. An item is shown when its page URL in FloatUrls is non-empty, or
 * from stored flags for change account and screenshot. Each tap is gated on the static login flag
 * in AccountModImpl and then writes red-dot and clicked flags back through FloatWindowUtil.
 */
package com.ralrotia.account.floatview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.belvazo.common.mod.ModHelper;
import com.belvazo.common.track.SqTrackAction;
import com.belvazo.common.track.SqTrackActionManager;
import com.belvazo.common.util.AppUtils;
import com.belvazo.common.util.LogUtil;
import com.belvazo.common.util.SqResUtils;
import com.belvazo.common.util.ToastUtil;
import com.belvazo.msdk.config.ConfigManager;
import com.ralrotia.account.AccountModImpl;
import com.ralrotia.account.screenshot.ScreenshotManager;

public class CommonFloatMenuLayout extends LinearLayout implements View.OnClickListener {
    private Context mContext;
    /**
     * Bound in initView and dereferenced by configView and onClick, so every id must be found in
     * the inflated layout or the first use throws NullPointerException.
     */
    private SyFloatItemView mUserItemView,//账户
            mCardItemView,//礼包
            mBbsItemView,//论坛
            mGlItemView,//攻略
            mHelpItemView,//帮助
            mChangeItemView,//切换账户
            mScreenShotItemView;//截屏


    public CommonFloatMenuLayout(Context context) {
        this(context, null);
    }

    public CommonFloatMenuLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonFloatMenuLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Must be set before initView, which resolves every resource id and stored flag through
        // mContext.
        mContext = context;
        initView();
    }

    private void configView() {
        // Reduced mode hides four items directly with setVisibility; the user, change-account and
        // screenshot items are not touched in this branch.
        if (ConfigManager.getInstance(mContext).isLessFunction()) {
            //精简的悬浮，无论赋值什么都没用
            mBbsItemView.setVisibility(GONE);
            mGlItemView.setVisibility(GONE);
            mCardItemView.setVisibility(GONE);
            mHelpItemView.setVisibility(GONE);

        }
        boolean isUser, isCard, isBbs, isGl, isHelp;
        // The change-account item depends on a stored flag, not on a URL.
        boolean isChange = FloatWindowUtil.getIsChangeAccont(mContext);

        // TextUtils.isEmpty is true for both null and "", so an item is shown only when its URL
        // has at least one character.
        isUser = !TextUtils.isEmpty(FloatUrls.POP_USER_URL);
        isCard = !TextUtils.isEmpty(FloatUrls.POP_CARD_URL);
        isBbs = !TextUtils.isEmpty(FloatUrls.POP_BBS_URL);
        isGl = !TextUtils.isEmpty(FloatUrls.POP_GL_URL);
        isHelp = !TextUtils.isEmpty(FloatUrls.POP_HELP_URL);

        mUserItemView.setVisible(isUser);
        mCardItemView.setVisible(isCard);
        mBbsItemView.setVisible(isBbs);
        mGlItemView.setVisible(isGl);
        mHelpItemView.setVisible(isHelp);
        mChangeItemView.setVisible(isChange);

        mScreenShotItemView.setVisible(ScreenshotManager.getInstance(mContext).isOpenScreenShot());


        mUserItemView.setRedDotVisible(FloatWindowUtil.getIsPopUserRed(mContext));
        mCardItemView.setRedDotVisible(FloatWindowUtil.getIsPopCardRed(mContext));
        mBbsItemView.setRedDotVisible(FloatWindowUtil.getIsPopBbsRed(mContext));
        mGlItemView.setRedDotVisible(FloatWindowUtil.getIsPopGlRed(mContext));
        mHelpItemView.setRedDotVisible(FloatWindowUtil.getIsPopHelpRed(mContext));

        // The show-red flag is the inverse of the item dots: for example, only the gift dot on
        // gives setIsShowRed(false), and all five off gives true.
        if (mUserItemView.isRedDotVisible() || mCardItemView.isRedDotVisible() || mBbsItemView.isRedDotVisible()
                || mGlItemView.isRedDotVisible() || mHelpItemView.isRedDotVisible()) {
            //有小红点 就不显示标志了
            FloatWindowUtil.setIsShowRed(mContext, false);
        } else {
            //全是白点 就显示小红点标志
            FloatWindowUtil.setIsShowRed(mContext, true);
        }
        //没有一个html5页面可显示，那整个悬浮按钮都不显示
        if (!mUserItemView.isVisible() && !mCardItemView.isVisible() &&
                !mBbsItemView.isVisible() && !mGlItemView.isVisible()
                && !mHelpItemView.isVisible() && !mChangeItemView.isVisible() &&
                !mScreenShotItemView.isVisible()) {
            // The menu hides only when all seven items report invisible, so a single visible item,
            // even just screenshot, keeps it VISIBLE.
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
    }

    private void initView() {
        int lay_pop = SqResUtils.getLayoutId(mContext, "sy37_common_float_menu");
        // attachToRoot is true, so the inflated views become children of this layout and the
        // findViewById calls below search them.
        LayoutInflater.from(mContext).inflate(lay_pop, this, true);
        mUserItemView = (SyFloatItemView) findViewById(SqResUtils.getId(mContext, "pop_user_layout"));
        mCardItemView = (SyFloatItemView) findViewById(SqResUtils.getId(mContext, "pop_lb_layout"));
        mBbsItemView = (SyFloatItemView) findViewById(SqResUtils.getId(mContext, "pop_bbs_layout"));
        mGlItemView = (SyFloatItemView) findViewById(SqResUtils.getId(mContext, "pop_gl_layout"));
        mHelpItemView = (SyFloatItemView) findViewById(SqResUtils.getId(mContext, "pop_service_layout"));
        mChangeItemView = (SyFloatItemView) findViewById(SqResUtils.getId(mContext, "pop_change_layout"));
        mScreenShotItemView = (SyFloatItemView) findViewById(SqResUtils.getId(mContext, "pop_screenshot_layout"));

        mUserItemView.setOnClickListener(this);
        mCardItemView.setOnClickListener(this);
        mBbsItemView.setOnClickListener(this);
        mGlItemView.setOnClickListener(this);
        mHelpItemView.setOnClickListener(this);
        mChangeItemView.setOnClickListener(this);
        mScreenShotItemView.setOnClickListener(this);
        // Runs last because it reads and writes the item views found above.
        configView();
    }

    /**
     * 判断是否已登录成功，只有登录成功才能进入具体的功能
     */
    private boolean isLoginSuccess() {
        // A static flag read at tap time, so a login that completes after this menu was built is
        // still honored.
        if (AccountModImpl.isSQLoginSuccess) {
            return true;
        }
        // The toast text is looked up by resource name at runtime; returning false makes onClick
        // do nothing more.
        ToastUtil.showToast(mContext, mContext.getString(SqResUtils.getIdByName("fg_login_tip", "string", mContext)));
        return false;
    }


    @Override
    public void onClick(View v) {
        // All seven items, including screenshot and change account, are blocked until login
        // succeeds.
        if (isLoginSuccess()) {
            if (v == mUserItemView) {//账户
                SqTrackActionManager.getInstance().trackAction(SqTrackAction.FLOAT_VIEW_ACCOUNT, true);
                // These calls only store state; this menu's dot view is not refreshed, because
                // configView runs only from the constructor.
                FloatWindowUtil.setIsPopUserRed(mContext, false);//按钮已被点击
                FloatWindowUtil.setPopUserClick(mContext, true);//按钮已被点击
                LogUtil.e("点击了洋葱头账户");
                AppUtils.toSQWebUrl(mContext, FloatUrls.POP_USER_URL,"帐户");
            } else if (v == mCardItemView) {//礼包
                SqTrackActionManager.getInstance().trackAction(SqTrackAction.FLOAT_VIEW_GIFT, true);
                FloatWindowUtil.setIsPopCardRed(mContext, false);
                FloatWindowUtil.setPopCardClick(mContext, true);
                AppUtils.toSQWebUrl(getContext(), FloatUrls.POP_CARD_URL,"礼包");
            } else if (v == mBbsItemView) {//论坛
                SqTrackActionManager.getInstance().trackAction(SqTrackAction.FLOAT_VIEW_FORUM, true);
                FloatWindowUtil.setIsPopBbsRed(mContext, false);
                FloatWindowUtil.setPopBbsClick(mContext, true);
                AppUtils.toSQWebUrl(getContext(), FloatUrls.POP_BBS_URL, "论坛");
            } else if (v == mGlItemView) {//攻略
                SqTrackActionManager.getInstance().trackAction(SqTrackAction.FLOAT_VIEW_STRATEGY, true);
                FloatWindowUtil.setIsPopGlRed(mContext, false);
                FloatWindowUtil.setPopGlClick(mContext, true);
                AppUtils.toSQWebUrl(getContext(), FloatUrls.POP_GL_URL, "攻略");
            } else if (v == mHelpItemView) {//帮助
                SqTrackActionManager.getInstance().trackAction(SqTrackAction.FLOAT_VIEW_HELP, true);
                FloatWindowUtil.setIsPopHelpRed(mContext, false);
                FloatWindowUtil.setPopHelpClick(mContext, true);
                AppUtils.toSQWebUrl(getContext(), FloatUrls.POP_HELP_URL, "帮助");
            } else if (v == mChangeItemView) {//切换账户
                SqTrackActionManager.getInstance().trackAction(SqTrackAction.FLOAT_VIEW_OFF, true);
                // The float view is hidden before the account module's webEnLogin(true); the
                // logout button in CustomerFloatMenuLayout passes false instead.
                SqFloatViewManager.getInstance().hideFloatView();
                ModHelper.getAccountMod(mContext).webEnLogin(true);
            } else if (v == mScreenShotItemView){//截屏按钮

                // Unlike the other items, a screenshot tap records no tracking action and changes
                // no red-dot flags.
                ScreenshotManager.getInstance(mContext).screenShot();
            }
        }
    }
}
