/*
 * Wraps one request for the activity state and passes the parsed result to a NewYearView. load
 * cancels any earlier request before starting a new one, and release cancels it and drops the
 * view, so late answers are ignored.
 */
package com.netease.vopen.feature.homepop.newyear2019.presenter;

import android.os.Bundle;

import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.homepop.newyear2019.view.NewYearView;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.vactivities.newyear2019.bean.NewYearConfigBean;

/**
 * Loads the user's new-year activity state from the main-page info endpoint.
 */
public class NewYearPresenter implements NetworkCallback {

    private static final int REQ_NEW_YEAR_INFO = 1;

    private NewYearView view;

    public NewYearPresenter(NewYearView view) {
        this.view = view;
    }

    public void load() {
        NetworkManager.getInstance().cancelRequest(this, REQ_NEW_YEAR_INFO);
        NetworkManager.getInstance().request(this, REQ_NEW_YEAR_INFO, null, ApiEndpoints.newYearMainPageInfoUrl);
    }

    public void release() {
        NetworkManager.getInstance().cancelRequest(this, REQ_NEW_YEAR_INFO);
        view = null;
    }

    @Override
    public void networkCallBack(int requestCode, Bundle bundle, NetResponse response) {
        // Answers for other codes, or those arriving after release, are dropped here.
        if (requestCode != REQ_NEW_YEAR_INFO || view == null) {
            return;
        }
        // Only a 200 answer reaches the view; otherwise nothing of the activity is shown.
        if (response.code == 200) {
            // The parsed bean is passed on as parse returns it, without a null check here.
            view.onNewYearConfig(response.parse(NewYearConfigBean.class));
        }
    }

    @Override
    public void onPreExecute(int requestCode) {
    }

    @Override
    public void onCancelled(int requestCode) {
    }
}
