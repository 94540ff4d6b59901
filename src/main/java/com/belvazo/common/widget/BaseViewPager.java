/*
 * Adds one flag to ViewPager that both touch methods check before passing the event on.
 */
package com.belvazo.common.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be turned off, so pages change only in code.
 */
public class BaseViewPager extends ViewPager {

    private boolean mPagingEnabled = true;

    public BaseViewPager(Context context) {
        super(context);
    }

    public BaseViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        mPagingEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When the flag is off, super is never called, so no drag starts; setCurrentItem is not
        // overridden and still works.
        return mPagingEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false here lets the touch go to the parent view.
        return mPagingEnabled && super.onTouchEvent(ev);
    }
}
