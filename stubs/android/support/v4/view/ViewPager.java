/*
 * Stand-in for the support library's ViewPager (published only as an AAR): a small working pager
 * that instantiates every page of its adapter, shows the current one, and tells the listeners of
 * page changes. No swipe physics.
 */
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends FrameLayout {

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    private PagerAdapter mAdapter;
    private final List<Object> mItems = new ArrayList<Object>();
    private final List<OnPageChangeListener> mListeners = new ArrayList<OnPageChangeListener>();
    private int mCurItem;

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(PagerAdapter adapter) {
        if (mAdapter != null) {
            for (int i = 0; i < mItems.size(); i++) {
                mAdapter.destroyItem(this, i, mItems.get(i));
            }
        }
        mItems.clear();
        mAdapter = adapter;
        if (adapter != null) {
            // This stub creates every page of the adapter at once. The library's ViewPager creates
            // only the current page and those within its offscreen limit.
            for (int i = 0; i < adapter.getCount(); i++) {
                mItems.add(adapter.instantiateItem(this, i));
            }
            mCurItem = Math.max(0, Math.min(mCurItem, adapter.getCount() - 1));
        }
        showCurrent();
    }

    public void setCurrentItem(int item) {
        if (mAdapter != null) {
            item = Math.max(0, Math.min(item, mAdapter.getCount() - 1));
        }
        boolean changed = item != mCurItem;
        mCurItem = item;
        showCurrent();
        // This stub only ever calls onPageSelected. The library's ViewPager also reports
        // onPageScrolled and scroll-state changes while it scrolls.
        if (changed) {
            for (OnPageChangeListener l : new ArrayList<OnPageChangeListener>(mListeners)) {
                l.onPageSelected(item);
            }
        }
    }

    public int getCurrentItem() {
        return mCurItem;
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        mListeners.add(listener);
    }

    private void showCurrent() {
        Object current = mCurItem < mItems.size() ? mItems.get(mCurItem) : null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean show = mAdapter != null && current != null && mAdapter.isViewFromObject(child, current);
            child.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
