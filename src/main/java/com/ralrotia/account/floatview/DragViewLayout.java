/*
 * Lets a floating button be dragged around the screen and docks it against the left or right side,
 * half hidden after a pause. Position lives only in RelativeLayout margins: each move, snap frame
 * and dock step installs new mWidth by mHeight params. Touches are observed in dispatchTouchEvent
 * and passed on to children. A horizontal move past the touch slop counts as a drag, and release
 * may animate the view to the nearer side. A delayed runnable does the half-hiding: each press
 * cancels it and each finished snap re-arms it, while OnDragCallBack reports drag start and edge
 * arrival.
 */
package com.ralrotia.account.floatview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import com.belvazo.common.util.CutoutUtil;

public class DragViewLayout extends RelativeLayout {
    //按压地X,Y
    int mLastX;
    int mLastY;
    int mDownX;//按下时的X

    /**
     * Cutout insets: in landscape mMinWidth keeps the view clear of a side notch, in portrait
     * mMinHeight clears the top one, and the other is 0.
     */
    int mMinWidth;//停靠两边之去距离
    int mMinHeight;//停靠上下边之去距离
    int mTouchSlop = 0;//最小滑动距离

    //记录控件的上下左右
    int mLeft, mRight, mTop, mBottom;
    int mWidth, mHeight; // 自身的宽高
    /**
     * Read once in the constructor and never updated later in this class.
     */
    int mScreenWidth, mScreenHeight; // 手机的宽高
    boolean isLeft = true; // 控件是否停靠在左边
    boolean isDrag = false; // 是否拖拽了控件
    boolean isAnimating = false;//是否正处于动画中

    private OnDragCallBack mOnDragCallBack;

    public void setOnDragCallBack(OnDragCallBack onDragCallBack) {
        mOnDragCallBack = onDragCallBack;
    }

    public interface OnDragCallBack {
        void onStartDrag();

        void onStayEdge();
    }

    public DragViewLayout(Context context) {
        this(context, null);
    }

    public DragViewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mScreenWidth = context.getResources().getDisplayMetrics().widthPixels;    // 获取屏幕宽度
        mScreenHeight = context.getResources().getDisplayMetrics().heightPixels;    // 获取屏幕高度
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();   // 最小的触发滑动操作

        // Both branches cast the context to Activity, so this view must be built with an Activity
        // context or the constructor throws ClassCastException.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横全屏的两边，获得凹槽高，两边
            mMinWidth = CutoutUtil.calCutStatusHeight((Activity) context);
            mMinHeight = 0;
        } else {
            //竖全屏的上下,获得顶部凹槽高，
            mMinWidth = 0;
            mMinHeight = CutoutUtil.calCutStatusHeight((Activity) context);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        stayEdge();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Size is cached from the first layout that reports a nonzero width; all margin math uses
        // these cached values, so later size changes are not picked up.
        if (mWidth == 0) {
            mWidth = getWidth();
            mHeight = getHeight();
        }
    }

    private Runnable mStayEdgeRunnable = new Runnable() {
        @Override
        public void run() {
            // Skipped while a snap animation runs or a drag is marked in progress.
            if (!isAnimating && !isDrag) {
                // 拖拽过后，再该时常内未触碰控件，将控件停留在最近边缘
                if (!isLeft) {
                    // 右
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mWidth, mHeight);
                    // A left margin of mScreenWidth - mWidth / 2 puts half the view off-screen:
                    // with a 1080 px screen and a 100 px view the margin is 1030, leaving 50 px
                    // visible.
                    params.setMargins(mScreenWidth - mWidth / 2, getTop(), mScreenWidth + mWidth / 2, 0);
                    setLayoutParams(params);
                } else {
                    // 左
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mWidth, mHeight);
                    // With no cutout this margin is negative, for example -50 for a 100 px view,
                    // which pushes the left half past the screen edge.
                    params.setMargins(mMinWidth - mWidth / 2, getTop(), mMinWidth, 0);
                    setLayoutParams(params);
                }
            }
        }
    };

    /**
     * 3秒钟后，将按钮停靠最近的边缘
     */
    public void stayEdge() {
        // Each call posts another run; ACTION_DOWN removes every pending run of this runnable.
        postDelayed(mStayEdgeRunnable, 3000);
    }

    /**
     * True when the left edge is within the slop of the left side, the right edge within the slop
     * of the right side, or the left edge exactly at mid-screen. With a 1080 px screen, 24 px slop
     * and no cutout, mLeft 10 gives true, mLeft 300 gives false, and mLeft 540 fails both strict
     * comparisons and gives true.
     */
    private boolean isStayEdge() {
        if (mLeft < mScreenWidth / 2 && mLeft > mTouchSlop + mMinWidth) {//不靠近左边缘(左边缘+一个最小触发距离)并且在屏幕左半边
            return false;//不会定在边缘
        }
        if (mLeft > mScreenWidth / 2 && mRight < mScreenWidth - mTouchSlop) {//不靠近右边缘（右边缘-一个最小触发距离）并且超过屏幕中间
            return false;//不会定在边缘
        }
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int rawX, rawY;
        switch (ev.getAction()) {
            // The press snapshots the bounds and raw pointer position; MOVE then advances these
            // copies by deltas instead of rereading getLeft().
            case MotionEvent.ACTION_DOWN:
                // 一按下就移除停靠监听
                removeCallbacks(mStayEdgeRunnable);
                // 控件一开始的范围
                mLeft = getLeft();
                mRight = getRight();
                mTop = getTop();
                mBottom = getBottom();
                //按压点
                mLastX = (int) ev.getRawX();
                mLastY = (int) ev.getRawY();
                mDownX = mLastX;
                break;
            case MotionEvent.ACTION_MOVE:
                rawX = (int) ev.getRawX();
                rawY = (int) ev.getRawY();
                // Measured from the previous event rather than from the press, so each MOVE adds
                // only the new movement.
                int offsetX = rawX - mLastX;//x方向移动的路程
                int offsetY = rawY - mLastY;//y方向移动的路程
                // Only horizontal movement beyond the slop, measured from the press point, counts as
                // a drag. Vertical movement still moves the view.
                if (Math.abs(rawX - mDownX) > mTouchSlop) {
                    //移动有效距离
                    if (!isDrag && mOnDragCallBack != null) {
                        // Fires once per drag, because isDrag is already true on later moves.
                        mOnDragCallBack.onStartDrag();
                    }
                    isDrag = true;
                }

                //根据偏移量并修正边缘计算当前的left,right,top,bottom
                mLeft += offsetX;
                mRight += offsetX;
                mTop += offsetY;
                mBottom += offsetY;
                // Clamps to mMinWidth..mScreenWidth horizontally and mMinHeight..mScreenHeight
                // vertically; reaching a side also records that side for docking.
                if (mLeft < mMinWidth) {//超过左边界
                    isLeft = true;
                    mLeft = mMinWidth;
                    mRight = mMinWidth + mWidth;
                }
                if (mRight >= mScreenWidth) {//超过右边界
                    isLeft = false;
                    mRight = mScreenWidth;
                    mLeft = mScreenWidth - mWidth;
                }
                if (mTop < mMinHeight) {//超过上边界
                    mTop = mMinHeight;
                    mBottom = mMinHeight + getHeight();
                }
                if (mBottom > mScreenHeight) {//超过下边界
                    mBottom = mScreenHeight;
                    mTop = mScreenHeight - mHeight;
                }

                mLastX = rawX;
                mLastY = rawY;
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mWidth, mHeight);
                params.setMargins(mLeft, mTop, 0, 0);
                setLayoutParams(params);
                break;
            case MotionEvent.ACTION_UP:
                // A tap, or a vertical-only move that ends near an edge, does nothing here and
                // leaves the dock timer cancelled at ACTION_DOWN. Every other release snaps to the
                // nearer side.
                if (!isDrag && isStayEdge()) {
                    //不在拖动过程中且贴近边缘不用执行弹动
                } else {
                    //没有移动，在拖动过程中不是贴边停止需要执行弹动
                    startAnim();
                    // Cleared as the animation starts; the dock runnable still waits for
                    // isAnimating to drop.
                    isDrag = false;
                }
                break;
        }
        // The event is never consumed here, so children keep receiving the full touch stream.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 移动到边缘
     */
    private void startAnim() {
        isAnimating = true;
        ValueAnimator valueAnimator = null;
        // The side is picked from the left edge: with a 1080 px screen and a 100 px view, mLeft
        // 600 animates to 980, mLeft 539 animates to mMinWidth, and mLeft 540 goes right.
        if (mLeft < mScreenWidth / 2) {
            // 移动到左边
            isLeft = true;
            valueAnimator = ValueAnimator.ofInt(mLeft, mMinWidth);//属性动画，移动到两边的距离
        } else {
            isLeft = false;
            valueAnimator = ValueAnimator.ofInt(mLeft, mScreenWidth - mWidth);
        }
        valueAnimator.setDuration(100);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mLeft = (int) animation.getAnimatedValue();
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mWidth, mHeight);
                // Each frame moves only the left margin and keeps the current top.
                params.setMargins(mLeft, getTop(), 0, 0);
                setLayoutParams(params);
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                isAnimating = false;
                // Re-arming the dock here is what half-hides the view 3 seconds after a snap.
                stayEdge();
                if (mOnDragCallBack != null) {
                    mOnDragCallBack.onStayEdge();
                }
            }
        });
        valueAnimator.start();
    }

    public boolean isLeft() {
        return isLeft;
    }

    public boolean isAnim() {
        return isAnimating;
    }

    public int getMinWidth() {
        return mMinWidth;
    }

    public int getMinHeight() {
        return mMinHeight;
    }

    /**
     * 显示完整视图，不在贴边
     */
    public void showComplete() {
        // Shows the whole view against the recorded side but does not cancel a pending dock run,
        // which can still half-hide it later.
        if (isLeft) {
            // 左
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mWidth, mHeight);
            params.setMargins(mMinWidth, getTop(), mWidth + mMinWidth, 0);
            setLayoutParams(params);
        } else {
            // 右
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mWidth, mHeight);
            params.setMargins(mScreenWidth - mWidth, getTop(), mScreenWidth, 0);
            setLayoutParams(params);
        }
    }
}
