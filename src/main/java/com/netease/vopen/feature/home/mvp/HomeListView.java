package com.netease.vopen.feature.home.mvp;

import com.netease.vopen.feature.home.beans.HomeHeaderBean;

/**
 * The recommend tab's side of the header load.
 */
public interface HomeListView {

    void onHomeHeaderLoaded(HomeHeaderBean bean);

    void showError(int code, String message);
}
