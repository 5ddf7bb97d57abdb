/*
 * Feeds a pager a fixed list of views that are already built. The object for each page is the view
 * itself, so isViewFromObject is an identity check. A view is added to the container when its page
 * is instantiated and removed when the page is destroyed.
 */
package com.netease.mint.platform.mvp.rankinfo;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of ready-made views, one a page, in list order.
 */
public class RankPagerAdapter<T extends View> extends PagerAdapter {
    private final List<T> pages;

    public RankPagerAdapter(List<T> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        T page = pages.get(position);
        // The same view instance comes back for its position, so it must be detached, as
        // destroyItem does, before it is added again.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
