package com.netease.vopen.feature.filter.presenter;

import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.filter.bean.ContentTabBean;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;

import java.util.List;

/**
 * Loads the content-filter data for its view: the top tab list.
 */
public class ContentFilterPresenter implements NetworkCallback {

    private static final int REQ_TABS = 1;

    private ContentFilterView view;

    public ContentFilterPresenter(ContentFilterView view) {
        this.view = view;
    }

    public void loadTabs() {
        NetworkManager.getInstance().cancelRequest(this, REQ_TABS);
        NetworkManager.getInstance().request(this, REQ_TABS, null, ApiEndpoints.findCourseTabListUrl);
    }

    @Override
    public void networkCallBack(int requestCode, Bundle bundle, NetResponse response) {
        if (view == null) {
            return;
        }
        if (requestCode == REQ_TABS) {
            if (response.code == 200) {
                List<ContentTabBean> tabs = response.parseList(new TypeToken<List<ContentTabBean>>() {
                }.getType());
                view.onTabsLoaded(tabs);
            } else {
                view.showError(response.code, response.message);
            }
        }
    }

    @Override
    public void onPreExecute(int requestCode) {
    }

    @Override
    public void onCancelled(int requestCode) {
    }
}
