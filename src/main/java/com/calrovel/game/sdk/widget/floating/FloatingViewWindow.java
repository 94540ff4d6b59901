/*
 * Holds one FloatingView and adds it to or removes it from the activity's WindowManager as an
 * attached child window that neither takes focus nor blocks touches outside it. The params built
 * once in initViews are shared with the view, which writes its position into them.
 * showFloatingView reloads the cached position before each add, and isShowingFloatingView prevents
 * a double add or a remove without an add.
 */
package com.calrovel.game.sdk.widget.floating;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;

import com.calrovel.game.sdk.QYSdkManager;
import com.calrovel.game.sdk.util.Utils;
import com.daldara.game.common.util.UtilDPI;

public class FloatingViewWindow {
    private Activity mActivity;
    private WindowManager mWindowManager;
    private FloatingView mFloatingView;
    private WindowManager.LayoutParams mFloatingViewParams;

    private boolean isShowingFloatingView;

    public FloatingViewWindow(Activity activity) {
        this.mActivity = activity;
        this.mWindowManager = (WindowManager) this.mActivity.getSystemService(Context.WINDOW_SERVICE);
        initViews();
    }

    private void initViews() {
        mFloatingViewParams = new WindowManager.LayoutParams();
        // Attached to the activity's window, so it needs no overlay permission and lives only as
        // long as that window.
        mFloatingViewParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;//依附于应用窗口的子窗口
        mFloatingViewParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;//悬浮窗不需要获取焦点，也不影响事件的传递
        mFloatingViewParams.gravity = Gravity.LEFT | Gravity.TOP;
        //（以屏幕左上角为原点，设置x、y初始值），相对于gravity
        mFloatingViewParams.format = PixelFormat.RGBA_8888;
        //背景透明
        // 设置悬浮窗口大小
        mFloatingViewParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mFloatingViewParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        //在创建悬浮球/窗时初始时x，y定义为靠左边
        mFloatingViewParams.x = 0;
        // The start is on the left edge, at half the screen height in portrait or half the screen
        // width otherwise; the FloatingView constructor replaces it with the cached position when
        // one exists.
        if (Utils.getInstance().getScreenOrientation(mActivity) == Configuration.ORIENTATION_PORTRAIT) {
            mFloatingViewParams.y = UtilDPI.getScreenHeight(mActivity) / 2;
        } else {
            mFloatingViewParams.y = UtilDPI.getScreenWidth(mActivity) / 2;
        }
        mFloatingView = new FloatingView(mActivity, mFloatingViewParams);
    }

    public void refItemsData(){
        if(mFloatingView != null){
            mFloatingView.refItemsData();
        }
    }

    /**
     * 显示悬浮窗
     */
    public void showFloatingView() {
        if (this.isShowingFloatingView) {
            //如果已经显示了悬浮窗就不再显示
            Log.i(QYSdkManager.QiYuSdkTag, "悬浮框调用异常:悬浮框显示中");
            return;
        }

        // The FloatingView constructor has already seeded the cache, so the unboxing never sees
        // null; this restores the last drag position.
        mFloatingViewParams.x = FloatingView.getPosX();
        mFloatingViewParams.y = FloatingView.getPosY();

        // Adding the same view twice would fail, which is why the guard flag above is checked
        // first.
        mWindowManager.addView(mFloatingView, mFloatingViewParams);
        isShowingFloatingView = true;
        Log.i(QYSdkManager.QiYuSdkTag, "游戏SDK悬浮框添加成功");
    }

    /**
     * 隐藏悬浮窗
     */
    public void hideFloatingView() {
        // The flag is cleared before removeView, so a failing remove still leaves it marked as
        // hidden.
        if (isShowingFloatingView) {
            isShowingFloatingView = false;
            mWindowManager.removeView(mFloatingView);
            Log.i(QYSdkManager.QiYuSdkTag, "悬浮框隐藏成功");
        } else {
            Log.i(QYSdkManager.QiYuSdkTag, "悬浮框隐藏失败（当前没有显示）");
        }
    }
}
