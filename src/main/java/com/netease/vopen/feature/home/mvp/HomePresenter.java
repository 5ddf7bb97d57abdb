/*
 * Wraps one network request for the header and reports it to a HomeListView. load cancels any
 * earlier request before starting a new one, so only the latest answer arrives. release cancels it
 * too and drops the view, and later answers are ignored. On a 200 answer the parsed header goes to
 * the view and its function row is saved to AppCache.
 */
package com.netease.vopen.feature.home.mvp;

import android.os.Bundle;

import com.netease.vopen.cache.AppCache;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.home.beans.HomeHeaderBean;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;

/**
 * Loads the recommend tab's header (banners, function row, cards) and hands it to the view. The
 * function row is cached for the next start.
 */
public class HomePresenter implements NetworkCallback {

    private static final int REQ_HOME_HEADER = 1;

    private HomeListView view;

    public HomePresenter(HomeListView view) {
        this.view = view;
    }

    public void load() {
        NetworkManager.getInstance().cancelRequest(this, REQ_HOME_HEADER);
        NetworkManager.getInstance().request(this, REQ_HOME_HEADER, null, ApiEndpoints.homePagePageModuleListUrl);
    }

    public void release() {
        NetworkManager.getInstance().cancelRequest(this, REQ_HOME_HEADER);
        view = null;
    }

    @Override
    public void networkCallBack(int requestCode, Bundle bundle, NetResponse response) {
        if (requestCode != REQ_HOME_HEADER || view == null) {
            return;
        }
        if (response.code == 200) {
            HomeHeaderBean bean = response.parse(HomeHeaderBean.class);
            // Only a non-null function row is saved, so a header without one keeps the previous
            // cache; the view gets the bean even when it is null.
            if (bean != null && bean.getHeaderFuncBeans() != null) {
                AppCache.saveHeaderFuncList(bean.getHeaderFuncBeans());
            }
            view.onHomeHeaderLoaded(bean);
        } else {
            // Any code other than 200 ends here.
            view.showError(response.code, response.message);
        }
    }

    @Override
    public void onPreExecute(int requestCode) {
    }

    @Override
    public void onCancelled(int requestCode) {
    }
}
