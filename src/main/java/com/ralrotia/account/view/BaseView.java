package com.ralrotia.account.view;

import android.content.Context;
import android.widget.FrameLayout;

import com.belvazo.common.util.SqResUtils;

/**
 * Base of the login, register and social pages: a layout that the dialogs put into their
 * ViewSwitcher or ViewPager.
 */
public abstract class BaseView extends FrameLayout {

    private static final long QUICK_CLICK_INTERVAL = 500;

    private long lastClickTime;

    public BaseView(Context context) {
        super(context);
    }

    public int getIdByName(String name, String type) {
        return SqResUtils.getIdByName(name, type, getContext());
    }

    /**
     * True when called again within half a second of the previous call.
     */
    public boolean isQuickClick() {
        long now = System.currentTimeMillis();
        boolean quick = now - lastClickTime < QUICK_CLICK_INTERVAL;
        lastClickTime = now;
        return quick;
    }
}
