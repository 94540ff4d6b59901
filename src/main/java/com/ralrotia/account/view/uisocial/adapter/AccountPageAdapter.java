/*
 * Serves a ViewPager whose page count is the presenter list's size (0 for a null list) and whose
 * pages are the presenters' own views, reused across visits. Because instantiateItem returns the
 * view itself as the page key, isViewFromObject only has to compare identity.
 */
package com.ralrotia.account.view.uisocial.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.ralrotia.account.presenter.soical.BaseAccountPresenter;

import java.util.List;

/**
 * Pages of the social dialog: page i is the view of presenter i.
 */
public class AccountPageAdapter extends PagerAdapter {

    private List<BaseAccountPresenter> mPresenters;

    public AccountPageAdapter(List<BaseAccountPresenter> presenters) {
        this.mPresenters = presenters;
    }

    @Override
    public int getCount() {
        return mPresenters == null ? 0 : mPresenters.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mPresenters.get(position).getView();
        // A view that still has a parent is not added again; adding a child that already has a
        // parent makes addView throw IllegalStateException.
        if (view.getParent() == null) {
            container.addView(view);
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; the presenter still holds it, so the page can be added again
        // later.
        container.removeView((View) object);
    }
}
