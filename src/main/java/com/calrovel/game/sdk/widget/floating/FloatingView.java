/*
 * Shows a floating icon in its own window through WindowManager. A tap opens a horizontal popup
 * menu of the items in LoginDataContainer. After 3 idle seconds the icon fades, slides off by its
 * own width, swaps to an edge icon and slides back. The public entry points updateViewPosition and
 * changeUserCenterShow move the window and toggle the menu. They share the flags isShowPopup,
 * isStickEdge and isPlayStickEdgeAnimatorIng, which gate the tuck animation and the corner red
 * dot. The tuck is always started through a delayed MyHandler message, so any later call can
 * cancel or restart it. The last position is kept in static fields so a new instance reopens at
 * the same spot.
 */
package com.calrovel.game.sdk.widget.floating;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calrovel.game.sdk.activity.SDKActivity;
import com.calrovel.game.sdk.data.LoginDataContainer;
import com.calrovel.game.sdk.data.bean.FloatingItemInfo;
import com.daldara.game.common.util.UtilDPI;
import com.daldara.game.common.util.UtilResources;
import com.daldara.game.common.volley.custom.ImageHelper;

import java.lang.ref.WeakReference;
import java.util.List;

public class FloatingView extends FrameLayout {

    /**
     * Side the icon hugs, which sets the red-dot offset, the edge icon, the tuck direction and
     * where the menu opens; updateViewPosition treats -1 as "keep the current side".
     */
    public static final int SHOW_LEFT = 1;
    public static final int SHOW_RIGHT = 2;

    /**
     * Message code for the single delayed tuck request queued on mHandler.
     */
    private static final int HANDLER_WHAT_KEY_START_STICK_EDGE_ANIM = 1001;
    /**
     * Whether the edge icon is showing; switchIcon compares against it to skip redundant image and
     * margin changes unless forced.
     */
    private boolean isStickEdge = false;
    /**
     * True from showPop until the popup's dismiss listener runs; while true the tuck is refused
     * and the corner dot stays hidden.
     */
    private boolean isShowPopup = false;
    private int mCurShowFlag = SHOW_LEFT;

    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mWindowManagerParams;

    private int mFloatingIconSize;
    private int mFloatingCloseIconSize;
    private int mRedPointViewMarginOffsetSize;
    private int mRedPointViewSize;//红点视图大小
    private int mMenuMargin;
    private int mPopupXOffsetSize;
    private int mPopupYOffsetSize;

    //悬浮框缓存坐标，以便重新创建时使用
    private static Integer sPosX;
    /**
     * Null until the first FloatingView is built; from then on updateViewPosition overwrites both,
     * even when this view is not attached to a window.
     */
    private static Integer sPosY;

    private FrameLayout mFlMainIconContainer;//悬浮窗图标的容器

    private ImageView mIvFloatingIcon;//悬浮窗按钮
    private View mRedPointView;//右上角小红点
    private FrameLayout.LayoutParams mRedPointViewParams;

    private Activity mActivity;
    private FrameLayout mFlPopupViewContainer;
    private PopupWindow mPopupWindow; //浮动窗口
    private LinearLayout mLlPopupView;

    /**
     * True from the start of the fade until the return slide ends or stopStickEdgeAnim clears it;
     * it blocks overlapping runs and tells the fade's end callback whether it was cancelled.
     */
    private boolean isPlayStickEdgeAnimatorIng = false;

    private List<FloatingItemInfo> mFloatingItemList;
    /**
     * The handler reaches the view only through a weak reference, so a queued 3-second message
     * does not keep a discarded view alive.
     */
    private MyHandler mHandler = new MyHandler(this);

    /**
     * The params object is the same one the caller passes in, so the x and y written here and in
     * updateViewPosition change the caller's copy too.
     */
    public FloatingView(Activity context, WindowManager.LayoutParams params) {
        super(context);
        this.mActivity = context;
        this.mWindowManagerParams = params;
        // The first instance seeds the cache from the caller's start position; later instances
        // ignore that position and reuse the cached one.
        if (sPosX == null || sPosY == null) {
            sPosX = this.mWindowManagerParams.x;
            sPosY = this.mWindowManagerParams.y;
        } else {
            this.mWindowManagerParams.x = sPosX;
            this.mWindowManagerParams.y = sPosY;
        }
        mFloatingIconSize = UtilDPI.dip2px(context, 50);
        mFloatingCloseIconSize = UtilDPI.dip2px(context, 20.5f);
        mRedPointViewMarginOffsetSize = UtilDPI.dip2px(context, 2);
        mRedPointViewSize = UtilDPI.dip2px(context, 8);
        mMenuMargin = UtilDPI.dip2px(context, 10);
        mPopupXOffsetSize = UtilDPI.dip2px(context, 13);
        // With a 50dp icon this is 49dp; showPop pads the menu container by 49dp - 13dp = 36dp on
        // the icon's side.
        mPopupYOffsetSize = mFloatingIconSize - UtilDPI.dip2px(context, 1);

        mFlMainIconContainer = new FrameLayout(context);
        addView(mFlMainIconContainer);

        mRedPointView = new View(context);
        mRedPointView.setBackgroundResource(UtilResources.getDrawableId("qy_shape_red_dot"));
        mRedPointViewParams = new FrameLayout.LayoutParams(mRedPointViewSize, mRedPointViewSize);
        mRedPointViewParams.topMargin = UtilDPI.dip2px(context, 5);
        mRedPointView.setLayoutParams(mRedPointViewParams);
        // For 50dp and 8dp this gives a left margin of 34dp.
        resetRedPointViewMargin(mFloatingIconSize - mRedPointViewSize * 2);
        mRedPointView.setVisibility(View.GONE);

        mIvFloatingIcon = new ImageView(context);
        mIvFloatingIcon.setLayoutParams(new FrameLayout.LayoutParams(mFloatingIconSize, mFloatingIconSize));
        // Forced, because isStickEdge already starts false and an unforced call would set no image
        // at all.
        switchIcon(true,false);

        // The dot is added after the icon, so it is drawn on top of it.
        mFlMainIconContainer.addView(mIvFloatingIcon);
        mFlMainIconContainer.addView(mRedPointView);

        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        //自定义OnTouchListener接口来实现悬浮窗拖动和点击监听
        this.setOnTouchListener(new FloatingOnTouchListener(context, FloatingView.this));

        // initPop also queues the first tuck, so an untouched icon tucks 3 seconds after creation.
        initPop();
    }


    /**
     * Wraps the item row in a FrameLayout so showPop can shift the row with padding; a click on
     * the container outside any item dismisses the popup.
     */
    private void initPop() {
        mFlPopupViewContainer = new FrameLayout(mActivity);
        mLlPopupView = new LinearLayout(mActivity);
        mLlPopupView.setOrientation(LinearLayout.HORIZONTAL);
        mLlPopupView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, UtilDPI.dip2px(mActivity, 48)));
        mFlPopupViewContainer.addView(mLlPopupView);
        mPopupWindow = new PopupWindow();
        mPopupWindow.setContentView(mFlPopupViewContainer);
        mPopupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        // Not focusable, so the popup does not take key focus from the activity underneath.
        mPopupWindow.setFocusable(false);
        mPopupWindow.setTouchable(true);
        // With clipping off, showAtLocation may place the popup partly past the screen bounds
        // instead of pushing it back inside.
        mPopupWindow.setClippingEnabled(false);
        // Returning false hands every touch on to the popup's normal handling.
        mPopupWindow.setTouchInterceptor(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        //设置透明背景
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The only place isShowPopup is cleared; it then brings back the corner dot if any item
        // still has news and schedules a new tuck.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isShowPopup = false;
                refShowNewMsgTips(true);
                startStickEdgeAnim();
            }
        });

        mFlPopupViewContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        startStickEdgeAnim();
    }

    /**
     * 创建子Item数据列表
     */
    public void refItemsData() {
        // Rebuilds the whole row from the current list; the loop expects a non-null list, and an
        // empty list leaves the row empty, so showPop will try again on the next open.
        mLlPopupView.removeAllViews();
        mFloatingItemList = LoginDataContainer.getInstance().getFloatingItemList();
        int index = 1;
        for (final FloatingItemInfo info : mFloatingItemList) {
            // Only the last item gets true (with 3 items, when index reaches 3), so every item but
            // the last gets a right margin of mMenuMargin.
            View view = genFloatingItemView(info, index == mFloatingItemList.size(), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears the flag on the shared item object, hides that item's dot and
                    // recomputes the corner dot, which stays hidden while the popup is open.
                    if (info.isHasNewMsg()) {
                        info.setHasNewMsg(false);
                        showOrHideNewMsgTips(info);
                        refShowNewMsgTips(true);
                    }
                    Log.d("悬浮窗子按钮:", info.toString());
                    String itemName = info.getName();
                    // Every name falls to the default branch, which opens SDKActivity at position
                    // 4 with the item's link URL.
                    switch (itemName.hashCode()) {
                        default:
                            Intent intent = new Intent(mActivity, SDKActivity.class);
                             intent.putExtra("KEY_POSITION", 4);
                             intent.putExtra("intent_key_web_view_url", info.getLinkUrl());
                             mActivity.startActivity(intent);
                            break;
                    }
                    // Dismissing here runs the dismiss listener, which resets the popup flag and
                    // queues the next tuck.
                    mPopupWindow.dismiss();
                }
            });
            mLlPopupView.addView(view);
            index++;
        }
        refShowNewMsgTips(true);
    }

    /**
     * 为悬浮窗生成指定的子Item
     *
     * @param info                悬浮窗Item信息
     * @param isLast              是否是最后一个Item
     * @param onItemClickListener item的点击监听
     * @return 生成的Item视图
     */
    private View genFloatingItemView(FloatingItemInfo info, boolean isLast, OnClickListener onItemClickListener) {
        // Inflating with the row as parent but not attaching gives the view the row's
        // margin-capable layout params, which the cast below relies on.
        View view = LayoutInflater.from(mActivity).inflate(UtilResources.getLayoutId("qy_floating_item_view"), mLlPopupView, false);
        if (!isLast) {
            ((MarginLayoutParams) view.getLayoutParams()).rightMargin = mMenuMargin;
        }
        // The name tag is the only link showOrHideNewMsgTips uses to find this view again; with
        // duplicate names only the first one is found.
        view.setTag(info.getName());
        ImageView ivIcon = (ImageView) view.findViewById(UtilResources.getId("ll_ivIcon"));
        TextView tvName = (TextView) view.findViewById(UtilResources.getId("ll_tvName"));
        view.findViewById(UtilResources.getId("ll_viewNewMsgTips")).setVisibility((info.isHasNewMsg() ? View.VISIBLE : View.GONE));
        tvName.setText(info.getName());
        ImageHelper.with(mActivity).load(info.getIcon())
                .placeholder(UtilResources.getDrawableId("qy_floating_menu_def_icon"))
                .error(UtilResources.getDrawableId("qy_floating_menu_def_icon")).into(ivIcon);
        // The listener sits on the inner container, so taps elsewhere in the item fall through to
        // the outer container, which dismisses the popup.
        view.findViewById(UtilResources.getId("ll_itemContainer")).setOnClickListener(onItemClickListener);
        return view;
    }

    /**
     * 显示或隐藏指定Item的新消息红点
     */
    private void showOrHideNewMsgTips(FloatingItemInfo info) {
        // Scans the row for the first child tagged with the item's name and stops there; untagged
        // children are skipped.
        int count = mLlPopupView.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = mLlPopupView.getChildAt(i);
            Object tag = view.getTag();
            if (tag != null && info.getName().equals(tag.toString())) {
                view.findViewById(UtilResources.getId("ll_viewNewMsgTips")).setVisibility((info.isHasNewMsg() ? View.VISIBLE : View.GONE));
                break;
            }
        }
    }

    /**
     * 刷新右上角的新消息红点和菜单栏所有Item的新消息红点提示，根据实际的数据状态进行切换
     *
     * @param isControlRedPointView 是否要控制右上角的新消息红点显隐，为true会判断当前菜单栏是否拉伸，如果拉伸则不显示右上角的红点
     *                              为false仅仅是刷新菜单栏上的所有item的新消息红点显隐
     */
    private void refShowNewMsgTips(boolean isControlRedPointView) {
        // Loads the list lazily so this works before refItemsData has ever run.
        if (mFloatingItemList == null) {
            mFloatingItemList = LoginDataContainer.getInstance().getFloatingItemList();
        }
        // The corner dot is shown if at least one item has a new message.
        boolean isShowWindowIcon = false;
        for (FloatingItemInfo info : mFloatingItemList) {
            if (!isShowWindowIcon && info.isHasNewMsg()) {
                isShowWindowIcon = true;
            }
            // Item dots are refreshed only when called with false and the popup is open, which is
            // how changeUserCenterShow uses it.
            if (!isControlRedPointView) {
                //刷新一下Item子项的新消息显示
                if (isShowPopup) {
                    showOrHideNewMsgTips(info);
                }
            }
        }
        //控制右上角的新消息红点显隐
        if (!isShowPopup) {
            mRedPointView.setVisibility(isShowWindowIcon ? View.VISIBLE : View.GONE);
        } else {
            mRedPointView.setVisibility(View.GONE);
        }
    }

    /**
     * 更新悬浮窗位置
     *
     * @param windowX          x坐标
     * @param windowY          y坐标
     * @param curShowFlag      在显示Item收起图标时靠左还靠右贴边
     * @param isShowOfficeIcon 是否显示官方的图标，如果是贴边处理后则显示官方的关闭图标
     */
    public void updateViewPosition(int windowX, int windowY, int curShowFlag, boolean isShowOfficeIcon) {
        // Cached before the attached check, so a position set while the view is detached is used
        // when FloatingViewWindow adds it again.
        sPosX = windowX;
        sPosY = windowY;

        // No parent means the view is not in the WindowManager, and updateViewLayout would fail.
        if (this.getParent() == null) {
            return;
        }
        mWindowManagerParams.x = windowX;
        mWindowManagerParams.y = windowY;
        mWindowManager.updateViewLayout(this, mWindowManagerParams);
        // While the menu is open only the window moves; the side, icon and tuck are left
        // unchanged.
        if (!isShowPopup) {
            //当前悬浮窗靠左靠右切换时
            if (curShowFlag != -1 && mCurShowFlag != curShowFlag) {
                mCurShowFlag = curShowFlag;
                if (mCurShowFlag == SHOW_LEFT) {
                    resetRedPointViewMargin(mFloatingIconSize - mRedPointViewSize * 2);
                } else {
                    resetRedPointViewMargin(mRedPointViewSize);
                }
            }
            //清除图标和小红点的动画，新的等延迟3秒播放
            if (isShowOfficeIcon) {
                //贴边动画移动到屏幕外处理
                if (curShowFlag != -1) {
                    mCurShowFlag = curShowFlag;
                }
                startStickEdgeAnim();
            } else {
                stopStickEdgeAnim();
                switchIcon(false);
            }
        }
    }

    /**
     * 切换图标
     */
    private void switchIcon(boolean isStickEdge) {
        // Unforced, so it does nothing when the requested icon is already showing.
        switchIcon(false,isStickEdge);
    }

    /**
     * Dot margins in dp: left edge icon 20.5 - 8 - 2 = 10.5, right edge icon 50 - 20.5 + 2 = 31.5,
     * normal icon 34 on the left and 8 on the right.
     */
    private void switchIcon(boolean force,boolean isStickEdge){
        if(force || this.isStickEdge != isStickEdge){
            if (isStickEdge) {
                if (mCurShowFlag == SHOW_LEFT) {
                    mIvFloatingIcon.setImageResource(UtilResources.getDrawableId("qy_floating_main_icon_close_left"));
                    resetRedPointViewMargin(mFloatingCloseIconSize - mRedPointViewSize - mRedPointViewMarginOffsetSize);
                } else {
                    mIvFloatingIcon.setImageResource(UtilResources.getDrawableId("qy_floating_main_icon_close_right"));
                    resetRedPointViewMargin(mFloatingIconSize - mFloatingCloseIconSize + mRedPointViewMarginOffsetSize);
                }
            } else {
                mIvFloatingIcon.setImageResource(UtilResources.getDrawableId("qy_floating_main_icon"));
                if (mCurShowFlag == SHOW_LEFT) {
                    resetRedPointViewMargin(mFloatingIconSize - mRedPointViewSize * 2);
                } else {
                    resetRedPointViewMargin(mRedPointViewSize);
                }
            }
            this.isStickEdge = isStickEdge;
        }
    }

    /**
     * 重置右上角红点的位置
     *
     * @param margin margin距离左边的大小
     */
    private void resetRedPointViewMargin(int margin) {
        // The margin is kept while the dot is hidden; the layout is refreshed only while it shows.
        mRedPointViewParams.leftMargin = margin;
        if (mRedPointView.getVisibility() == View.GONE) {
            return;
        }
        mRedPointView.setLayoutParams(mRedPointViewParams);
    }

    /**
     * 开启贴边动画
     */
    private void startStickEdgeAnim() {
        // Removing first keeps at most one request queued, so each call restarts the 3-second
        // countdown.
        mHandler.removeMessages(HANDLER_WHAT_KEY_START_STICK_EDGE_ANIM);
        mHandler.sendEmptyMessageDelayed(HANDLER_WHAT_KEY_START_STICK_EDGE_ANIM, 3 * 1000);
    }

    /**
     * 处理开启贴边动画
     */
    private void handlerStartStickEdgeAnim() {
        // Runs 3 seconds after the last startStickEdgeAnim; an open popup or a run already in
        // progress stops it.
        if (isShowPopup || isPlayStickEdgeAnimatorIng) {
            //如果当前有显示Item的情况下，不进行移动到屏幕边缘
            return;
        }
        isPlayStickEdgeAnimatorIng = true;
        // The fade runs from 0 to 600ms and the slide from 600 to 1200ms, both under one shared
        // interpolator.
        AnimationSet animSet = new AnimationSet(true);

        AlphaAnimation fadeAnim = new AlphaAnimation(1f, 0.3f);
        fadeAnim.setDuration(600);

        Animation slideAnim;
        //判断开始播放靠左边向左走的动作，还是靠右边向右走的动作
        if (mCurShowFlag == SHOW_LEFT) {
            // Moves the container by its full width on x only: to the left on the left side, to
            // the right otherwise.
            slideAnim = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, -1.0f,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0);
        } else {
            slideAnim = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0);
        }
        slideAnim.setDuration(600);
        slideAnim.setStartOffset(600);//第2个动画等待第一个动画播放完成

        animSet.addAnimation(fadeAnim);
        animSet.addAnimation(slideAnim);
        // Keeps the faded, shifted state after the set ends, so the icon stays off screen until
        // the return slide starts.
        animSet.setFillAfter(true);
        animSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Returns without swapping icons when the popup opened or stopStickEdgeAnim
                // cleared the flag while the set was running.
                if (isShowPopup || !isPlayStickEdgeAnimatorIng) {
                    return;
                }
                //切换图标
                switchIcon(true);
                Animation returnAnim;
                if (mCurShowFlag == SHOW_LEFT) {
                    // Slides from the shifted offset back to zero; starting it replaces the faded
                    // set, so the icon returns at full opacity.
                    returnAnim = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, -1.0f,
                            Animation.RELATIVE_TO_SELF, 0f,
                            Animation.RELATIVE_TO_SELF, 0,
                            Animation.RELATIVE_TO_SELF, 0);
                } else {
                    returnAnim = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, 1.0f,
                            Animation.RELATIVE_TO_SELF, 0f,
                            Animation.RELATIVE_TO_SELF, 0,
                            Animation.RELATIVE_TO_SELF, 0);
                }
                returnAnim.setDuration(600);
                returnAnim.setFillAfter(true);
                returnAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Ending the return slide is what allows the next tuck to run.
                        isPlayStickEdgeAnimatorIng = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                mFlMainIconContainer.startAnimation(returnAnim);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

        });
        mFlMainIconContainer.startAnimation(animSet);
    }


    /**
     * 停止贴边动画
     */
    private void stopStickEdgeAnim() {
        // Cancels the queued request; if a run is in progress, the flag is cleared before
        // clearAnimation so the fade's end callback, if it still runs, returns early.
        mHandler.removeMessages(HANDLER_WHAT_KEY_START_STICK_EDGE_ANIM);
        if (isPlayStickEdgeAnimatorIng) {
            isPlayStickEdgeAnimatorIng = false;
            mFlMainIconContainer.clearAnimation();
            // Redraws the container without the translation and fade of the cleared animation.
            mFlMainIconContainer.postInvalidate();
        }
    }

    /**
     * 展示子Item窗口
     *
     * @param curShowFlag 当前悬浮窗靠左靠右
     */
    private void showPop(int curShowFlag) {
        // Set before anything else so a tuck arriving now is refused and the corner dot is hidden.
        isShowPopup = true;
        //保证菜单栏存在
        if (mLlPopupView != null && mLlPopupView.getChildCount() <= 0) {
            refItemsData();
        }
        Log.d("setSize", "mPopupYOffsetSize:" + mPopupYOffsetSize);
        Log.d("setSize", "mPopupXOffsetSize:" + mPopupXOffsetSize);

        // On the left side the popup opens at x = 0, level with the icon's top, and 36dp of left
        // padding shifts the row over the icon.
        if (curShowFlag == SHOW_LEFT) {//左边显示
            Log.d("FloatingView", "showPop:右边显示菜单栏");
            mLlPopupView.setBackgroundResource(UtilResources.getDrawableId("qy_floating_menu_bg_left"));
            mFlPopupViewContainer.setPadding(mPopupYOffsetSize - mPopupXOffsetSize, 0, 0, 0);
            mPopupWindow.setAnimationStyle(UtilResources.getStyleId("qy_floating_menu_anim_style_left"));
            int[] xy = new int[2];
            mFlMainIconContainer.getLocationOnScreen(xy);
            mPopupWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.NO_GRAVITY
                , 0 , xy[1]);
        } else {//右边显示
            Log.d("FloatingView", "showPop:左边显示菜单栏");
            mLlPopupView.setBackgroundResource(UtilResources.getDrawableId("qy_floating_menu_bg_right"));
            mFlPopupViewContainer.setPadding(0, 0, mPopupYOffsetSize - mPopupXOffsetSize, 0);
            mPopupWindow.setAnimationStyle(UtilResources.getStyleId("qy_floating_menu_anim_style_right"));
            int[] xy = new int[2];
            mFlMainIconContainer.getLocationOnScreen(xy);

            int x;
            // Before the first layout the container has no width, so it is measured unbounded and
            // right-aligned to the decor view. After that, the popup's right edge lines up with
            // the icon's: for an icon at x = 1000 with width 50 and a 300-wide popup, x = 750.
            if (mFlPopupViewContainer.getWidth() == 0) {
                mFlPopupViewContainer.measure(0, 0);
                x = mActivity.getWindow().getDecorView().getWidth() - mFlPopupViewContainer.getMeasuredWidth();
            } else {
                x = xy[0] + mFlMainIconContainer.getWidth() - mFlPopupViewContainer.getWidth();
            }
            mPopupWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.NO_GRAVITY
                 , x, xy[1]);
        }
    }

    /**
     * 兼容7.0在底部显示问题
     *
     * @param popupWindow popupWindow
     * @param anchorView   anchorView
     * @param xoff         在X轴上的偏移位置
     * @param yoff         在Y轴上的偏移位置
     */
    public static void showAsDropDown(PopupWindow popupWindow, View anchorView, int xoff, int yoff) {
        // On Android N and later the height is capped to the space under the anchor: with a
        // 1920-pixel screen and an anchor ending at 400, the height is 1520.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect visibleFrame = new Rect();
            anchorView.getGlobalVisibleRect(visibleFrame);
            int height = anchorView.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
            popupWindow.setHeight(height);
            popupWindow.showAsDropDown(anchorView, xoff, yoff);
        } else {
            popupWindow.showAsDropDown(anchorView, xoff, yoff);
        }
    }

    /**
     * 切换子Item的显示
     *
     * @param showFlag 当前悬浮窗靠左靠右
     */
    public void changeUserCenterShow(int showFlag) {
        // Toggles the menu; closing it goes through the dismiss listener, which also restarts the
        // tuck countdown.
        mCurShowFlag = showFlag;
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        } else {
            // Cancels the tuck and shows the normal icon first, so the menu opens next to the
            // full-size icon.
            stopStickEdgeAnim();
            switchIcon(false);
            showPop(showFlag);
            // Called with false because the popup is now open: item dots are refreshed and the
            // corner dot stays hidden.
            refShowNewMsgTips(false);
        }
    }

    /**
     * 设置指定view的外边距
     */
    public static void setMargins(View v, int l, int t, int r, int b) {
        // Leaves the view unchanged when its params are null or have no margins.
        if (v.getLayoutParams() instanceof MarginLayoutParams) {
            ((MarginLayoutParams) v.getLayoutParams()).setMargins(l, t, r, b);
            v.requestLayout();
        } else if (v.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) v.getLayoutParams()).setMargins(l, t, r, b);
            v.requestLayout();
        } else if (v.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) v.getLayoutParams()).setMargins(l, t, r, b);
            v.requestLayout();
        }
    }

    /**
     * Returns null until some FloatingView has been constructed.
     */
    public static Integer getPosX() {
        return sPosX;
    }

    public static Integer getPosY() {
        return sPosY;
    }


    /**
     * Runs the delayed tuck request on the thread whose Looper the handler was created with.
     */
    static class MyHandler extends Handler {
        private WeakReference<FloatingView> viewRef;

        public MyHandler(FloatingView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FloatingView floatingView = viewRef.get();
            // The view may already be garbage-collected when the delayed message arrives, so the
            // message is dropped.
            if (floatingView == null) {
                return;
            }
            switch (msg.what) {
                case HANDLER_WHAT_KEY_START_STICK_EDGE_ANIM://开启贴边动画
                    floatingView.handlerStartStickEdgeAnim();
                    break;
            }
        }
    }
}
