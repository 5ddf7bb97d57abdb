/*
 * Loads four kinds of data for the content filter view: tabs, a tab's schools module, its classify
 * levels and its content pages. Each load method first cancels any pending request with the same
 * id and then starts a new one. This way only the latest request of each kind can answer.
 * networkCallBack chooses the view method to call from the request id. detach cancels everything
 * and sets view to null, so any answer that arrives later is dropped.
 */
package com.netease.vopen.feature.filter.presenter;

import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.beans.DoubleFeedBean;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.filter.bean.ContentClassifyBeans;
import com.netease.vopen.feature.filter.bean.ContentCollageBean;
import com.netease.vopen.feature.filter.bean.ContentTabBean;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the content-filter data for its view: the top tab list, a tab's schools module, its
 * classify levels and its pages of content.
 */
public class ContentFilterPresenter implements NetworkCallback {

    /**
     * Request ids. They route each answer in networkCallBack and let a new load cancel the older
     * one of the same kind.
     */
    private static final int REQ_TABS = 1;
    private static final int REQ_CONFIG = 2;
    private static final int REQ_CLASSIFY = 3;
    private static final int REQ_PAGE = 4;
    /**
     * Sent as "pagesize" with each content-page request.
     */
    private static final int PAGE_SIZE = 20;

    private ContentFilterView view;

    public ContentFilterPresenter(ContentFilterView view) {
        this.view = view;
    }

    public void loadTabs() {
        // Cancelling first stops an older, slower answer from arriving after a newer one and
        // overwriting it.
        NetworkManager.getInstance().cancelRequest(this, REQ_TABS);
        NetworkManager.getInstance().request(this, REQ_TABS, null, ApiEndpoints.findCourseTabListUrl);
    }

    /** The schools module shown in the filter header of a tab. */
    public void loadFilterConfig(int tabId) {
        Map<String, String> params = new HashMap<>();
        params.put("tabId", String.valueOf(tabId));
        NetworkManager.getInstance().cancelRequest(this, REQ_CONFIG);
        NetworkManager.getInstance().request(this, REQ_CONFIG, null, ApiEndpoints.schoolRecommendUrl, params);
    }

    /** One page of the tab's content under the chosen levels and sort; an empty cursor is the first page. */
    public void loadPage(int tabId, int firstId, int secondId, int thirdId, int sortId, String cursor) {
        Map<String, String> params = new HashMap<>();
        params.put("tabId", String.valueOf(tabId));
        params.put("firstId", String.valueOf(firstId));
        params.put("secondId", String.valueOf(secondId));
        params.put("thirdId", String.valueOf(thirdId));
        params.put("sortId", String.valueOf(sortId));
        // A null cursor is sent as "", which asks for the first page.
        params.put("cursor", cursor == null ? "" : cursor);
        params.put("pagesize", String.valueOf(PAGE_SIZE));
        NetworkManager.getInstance().cancelRequest(this, REQ_PAGE);
        NetworkManager.getInstance().request(this, REQ_PAGE, null, ApiEndpoints.findCourseContentUrl, params);
    }

    /**
     * The classify levels under the chosen ids; the update flags (which levels the view replaces)
     * come back with the answer.
     */
    public void loadContent(int tabId, int firstId, int secondId, int thirdId, boolean updateFirst,
                            boolean updateSecond, boolean updateThird, int filterMode, int changeType) {
        Map<String, String> params = new HashMap<>();
        params.put("tabId", String.valueOf(tabId));
        params.put("firstId", String.valueOf(firstId));
        params.put("secondId", String.valueOf(secondId));
        params.put("thirdId", String.valueOf(thirdId));
        params.put("filterMode", String.valueOf(filterMode));
        params.put("changeType", String.valueOf(changeType));
        // The update flags go in the request's extra Bundle, which comes back as networkCallBack's
        // bundle. There they are copied onto the parsed beans.
        Bundle bundle = new Bundle();
        bundle.putBoolean("updateFirst", updateFirst);
        bundle.putBoolean("updateSecond", updateSecond);
        bundle.putBoolean("updateThird", updateThird);
        NetworkManager.getInstance().cancelRequest(this, REQ_CLASSIFY);
        NetworkManager.getInstance().request(this, REQ_CLASSIFY, bundle, ApiEndpoints.findCourseClassifyUrl, params);
    }

    /** The view is gone: cancels the requests and drops it. */
    public void detach() {
        // With no id given, every pending request this presenter started is cancelled.
        NetworkManager.getInstance().cancelRequest(this);
        view = null;
    }

    @Override
    public void networkCallBack(int requestCode, Bundle bundle, NetResponse response) {
        // Set to null by detach, so answers that arrive after detach are ignored.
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
        } else if (requestCode == REQ_CONFIG) {
            // A failed config load calls onCollageLoaded(null) rather than an error callback, so
            // the view must handle null.
            view.onCollageLoaded(response.code == 200 ? response.parseData(ContentCollageBean.class) : null);
        } else if (requestCode == REQ_CLASSIFY) {
            if (response.code == 200) {
                ContentClassifyBeans beans = response.parseData(ContentClassifyBeans.class);
                // Without a bundle the flags keep their false defaults, so the view is told to
                // replace no level.
                if (beans != null && bundle != null) {
                    beans.setUpdate(bundle.getBoolean("updateFirst"), bundle.getBoolean("updateSecond"),
                            bundle.getBoolean("updateThird"));
                }
                view.onClassifyLoaded(beans);
            } else {
                // Each kind reports failure through its own method: classify failures go to
                // onPageFailed, page failures to onLoadError and tab failures to showError.
                view.onPageFailed(response.code, response.message);
            }
        } else if (requestCode == REQ_PAGE) {
            if (response.code == 200) {
                List<DoubleFeedBean> list = response.parseList(new TypeToken<List<DoubleFeedBean>>() {
                }.getType());
                // Hands on the response's cursor; pass it to the next loadPage to get the
                // following page.
                view.onListLoaded(list, response.cursor);
            } else {
                view.onLoadError(response.code, response.message);
            }
        }
    }

    /**
     * Nothing needs to happen before a request starts or when one is cancelled.
     */
    @Override
    public void onPreExecute(int requestCode) {
    }

    @Override
    public void onCancelled(int requestCode) {
    }
}
