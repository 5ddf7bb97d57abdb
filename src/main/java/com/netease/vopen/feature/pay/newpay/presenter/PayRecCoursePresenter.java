/*
 * Loads the paid home page's list data: the whole home data set, saved to AppCache, and further
 * pages of hot courses by cursor, which are not cached. Both requests report to a
 * PayRecCourseView, and destroy cancels both and drops the view, after which any late answer is
 * ignored.
 */
package com.netease.vopen.feature.pay.newpay.presenter;

import android.os.Bundle;

import com.netease.vopen.cache.AppCache;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.pay.newpay.beans.PayHomeBean;
import com.netease.vopen.feature.pay.newpay.beans.PayRecCourseBean;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 精品页列表数据: the home data (getHomeInfo.do, kept in AppCache for the next start) and further
 * pages of hot courses (reclist.do, by cursor).
 */
public class PayRecCoursePresenter implements NetworkCallback {

    private static final int REQ_HOME = 1;
    private static final int REQ_MORE = 2;

    private PayRecCourseView view;

    public PayRecCoursePresenter(PayRecCourseView view) {
        this.view = view;
    }

    public void loadHome() {
        NetworkManager.getInstance().cancel(this, REQ_HOME);
        NetworkManager.getInstance().startRequest(this, REQ_HOME, null, ApiEndpoints.homeInfoUrl);
    }

    public void loadMore(String cursor) {
        NetworkManager.getInstance().cancel(this, REQ_MORE);
        Map<String, String> params = new HashMap<>();
        // A null cursor is sent as an empty string, so the request always carries the parameter.
        params.put("cursor", cursor == null ? "" : cursor);
        NetworkManager.getInstance().startRequest(this, REQ_MORE, null, ApiEndpoints.homeRecListUrl, params);
    }

    public void destroy() {
        NetworkManager.getInstance().cancel(this, REQ_HOME);
        NetworkManager.getInstance().cancel(this, REQ_MORE);
        // Clearing the view makes networkCallBack return early for answers already on their way.
        view = null;
    }

    @Override
    public void networkCallBack(int id, Bundle userData, NetResponse response) {
        if (view == null) {
            return;
        }
        switch (id) {
            case REQ_HOME:
                // Only a parsed home is cached, so a failed refresh leaves the last cached home
                // page intact.
                PayHomeBean home = response.code == 200 ? response.parse(PayHomeBean.class) : null;
                if (home != null) {
                    AppCache.savePayHome(home);
                    view.onHomeLoaded(home);
                } else {
                    view.onHomeError(response.code, response.message);
                }
                break;
            case REQ_MORE:
                PayRecCourseBean page = response.code == 200 ? response.parse(PayRecCourseBean.class) : null;
                if (page != null) {
                    // A null page list becomes an empty list, so the view can append without a
                    // null check; page.cursor goes through unchanged, and an empty one tells the
                    // view paging has ended.
                    view.onRecCoursesLoaded(page.list != null ? page.list : new ArrayList<PayRecCourseBean.RecCourseData>(), page.cursor);
                } else {
                    view.onRecCoursesError(response.code, response.message);
                }
                break;
        }
    }

    @Override
    public void onPreExecute(int id) {
    }

    @Override
    public void onCancelled(int id) {
    }
}
