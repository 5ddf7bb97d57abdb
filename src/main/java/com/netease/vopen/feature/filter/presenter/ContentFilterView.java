package com.netease.vopen.feature.filter.presenter;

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
}
