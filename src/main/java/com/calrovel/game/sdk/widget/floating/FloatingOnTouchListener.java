/*
 * Interprets touch events on the floating icon. ACTION_DOWN records the finger's screen position
 * and the icon's stored position. ACTION_MOVE drags the icon once the finger passes the system
 * touch slop. ACTION_UP or ACTION_CANCEL either treats the gesture as a tap or snaps the icon to a
 * side. The fields set on down are shared across these events, so each gesture relies on starting
 * with ACTION_DOWN.
 */
package com.calrovel.game.sdk.widget.floating;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Drags the floating icon and tells a tap from a drag. A tap toggles the menu on the side the icon
 * sits on; a drag moves the window and, on release, snaps it to the nearer screen edge.
 */
public class FloatingOnTouchListener implements View.OnTouchListener {

    private Activity mActivity;
    private FloatingView mFloatingView;
    private int mTouchSlop;

    private float mDownRawX, mDownRawY;
    private int mStartX, mStartY;
    private boolean mIsMoved;

    public FloatingOnTouchListener(Activity activity, FloatingView floatingView) {
        mActivity = activity;
        mFloatingView = floatingView;
        mTouchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownRawX = event.getRawX();
                mDownRawY = event.getRawY();
                mStartX = FloatingView.getPosX();
                mStartY = FloatingView.getPosY();
                mIsMoved = false;
                return true;
            case MotionEvent.ACTION_MOVE: {
                int dx = (int) (event.getRawX() - mDownRawX);
                int dy = (int) (event.getRawY() - mDownRawY);
                // Moves smaller than the slop on both axes are ignored until the first larger one.
                // With a 24 px slop, a 10 px wobble still counts as a tap; once mIsMoved is set,
                // dragging continues even if the finger comes back.
                if (!mIsMoved && Math.abs(dx) < mTouchSlop && Math.abs(dy) < mTouchSlop) {
                    return true;
                }
                mIsMoved = true;
                // The icon follows the start position plus the finger delta; this call passes -1
                // and false, where release passes a side and true.
                mFloatingView.updateViewPosition(mStartX + dx, mStartY + dy, -1, false);
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                DisplayMetrics metrics = mActivity.getResources().getDisplayMetrics();
                int screenWidth = metrics.widthPixels;
                if (!mIsMoved) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // The tap side comes from the icon's centre: on a 1080 px screen, a 120 px
                        // icon at x 500 has its centre at 560, which is not below 540, so the
                        // right menu opens.
                        int centerX = FloatingView.getPosX() + v.getWidth() / 2;
                        mFloatingView.changeUserCenterShow(centerX < screenWidth / 2
                                ? FloatingView.SHOW_LEFT : FloatingView.SHOW_RIGHT);
                    }
                    return true;
                }
                int x = mStartX + (int) (event.getRawX() - mDownRawX);
                int y = mStartY + (int) (event.getRawY() - mDownRawY);
                int side;
                // Release snaps x to 0 or to the screen width minus the icon width, then clamps y
                // so the whole icon stays on screen.
                if (x + v.getWidth() / 2 < screenWidth / 2) {
                    x = 0;
                    side = FloatingView.SHOW_LEFT;
                } else {
                    x = screenWidth - v.getWidth();
                    side = FloatingView.SHOW_RIGHT;
                }
                y = Math.max(0, Math.min(y, metrics.heightPixels - v.getHeight()));
                mFloatingView.updateViewPosition(x, y, side, true);
                mIsMoved = false;
                return true;
            }
            default:
                // Other actions return false so the touch is not consumed.
                return false;
        }
    }
}
