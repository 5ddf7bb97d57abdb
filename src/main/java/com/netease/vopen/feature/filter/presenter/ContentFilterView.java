package com.netease.vopen.feature.filter.presenter;

import com.netease.vopen.beans.DoubleFeedBean;
import com.netease.vopen.feature.filter.bean.ContentClassifyBeans;
import com.netease.vopen.feature.filter.bean.ContentCollageBean;
import com.netease.vopen.feature.filter.bean.ContentTabBean;

import java.util.List;

/**
 * The content-filter screens' side of ContentFilterPresenter. A screen overrides the results it
 * shows.
 */
public interface ContentFilterView {

    default void onTabsLoaded(List<ContentTabBean> list) {
    }

    default void showError(int code, String desc) {
    }

    /** The classify levels of loadContent. */
    default void onClassifyLoaded(ContentClassifyBeans beans) {
    }

    /** The schools module of loadFilterConfig; null when the tab has none or it failed. */
    default void onCollageLoaded(ContentCollageBean collage) {
    }

    /** One page of loadPage and the cursor of the next page (empty: no more). */
    default void onListLoaded(List<DoubleFeedBean> data, String pageCursor) {
    }

    default void onLoadError(int code, String msg) {
    }

    /** loadContent failed. */
    default void onPageFailed(int code, String msg) {
    }

    /** A hint about the page for the screen to show; the presenter sends none. */
    default void onPageHint(int code, String msg) {
    }
}
