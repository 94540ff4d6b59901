/*
 * Turns the social dialog's pager to a page by passing the index straight to setCurrentItem, so
 * the page numbers must match the adapter's presenter order.
 */
package com.ralrotia.account.view.uisocial.switcher;

import android.support.v4.view.ViewPager;

/**
 * Page switcher over the social dialog's pager.
 */
public class AccountPageSwitcher implements IAccountPageSwitcher {

    private ViewPager mViewPager;

    public AccountPageSwitcher(ViewPager viewPager) {
        this.mViewPager = viewPager;
    }

    @Override
    public void onSwitch(int index) {
        mViewPager.setCurrentItem(index);
    }
}
