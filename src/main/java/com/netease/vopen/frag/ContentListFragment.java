/*
 * The list's ListType comes from its arguments: newInstance accepts any type, and
 * newDiyModuleInstance fixes HM_DIY_MODULE_CONTENT and adds a module id. onCreateView reads both
 * before calling super, so the fields are set before the base fragment builds its views. Only the
 * DIY module type sends a request parameter, and only the two subscription types lose
 * pull-to-refresh. The base fragment asks the overridden methods for the URL, the params, the
 * adapter option and the page source.
 */
package com.netease.vopen.frag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.type.ListType;
import com.netease.vopen.type.PageSource;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;

import java.util.HashMap;
import java.util.Map;

/**
 * Generic content list whose URL, params, refresh mode and page type are all selected by
 * ListType.
 */
public class ContentListFragment extends BaseActionFragment {

    private ListType contentType;
    private int moduleId;

    public static ContentListFragment newInstance(ListType contentType) {
        Bundle args = new Bundle();
        args.putSerializable("key_content_type", contentType);
        ContentListFragment fragment = new ContentListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static ContentListFragment newDiyModuleInstance(int moduleId) {
        Bundle args = new Bundle();
        args.putSerializable("key_content_type", ListType.HM_DIY_MODULE_CONTENT);
        args.putInt("key_module_id", moduleId);
        ContentListFragment fragment = new ContentListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentType = (ListType) getArguments().getSerializable("key_content_type");
        if (contentType == ListType.HM_DIY_MODULE_CONTENT) {
            // moduleId is read only for the DIY type; for every other type it stays 0 and is never
            // sent.
            moduleId = getArguments().getInt("key_module_id");
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void initViews() {
        super.initViews();
        if (contentType == ListType.MY_SUBSCRIBE_CONTENT
                || contentType == ListType.REC_SUBSCRIBE_CONTENT) {
            // The two subscription lists cannot be refreshed by pulling.
            pullRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
    }

    @Override
    protected String getUrl() {
        // Any ListType without a case below leaves url as the initial empty string.
        String url = "";
        switch (contentType) {
            case HOT:
                url = ApiUrls.hotUrl;
                break;
            case NEW:
                url = ApiUrls.newUrl;
                break;
            case LIVE:
                url = ApiUrls.liveUrl;
                break;
            case MY_SUBSCRIBE_CONTENT:
                url = ApiUrls.mySubscribeUrl;
                break;
            case REC_SUBSCRIBE_CONTENT:
                url = ApiUrls.recSubscribeUrl;
                break;
            case HM_DIY_MODULE_CONTENT:
                url = ApiUrls.diyModuleUrl;
                break;
        }
        return url;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        if (contentType == ListType.HM_DIY_MODULE_CONTENT) {
            // The DIY module list is the only one that sends a parameter; every other type sends
            // an empty map.
            map.put("moduleId", String.valueOf(moduleId));
        }
        return map;
    }

    @Override
    protected boolean useAdapterOptionB() {
        // Option B is used for every ListType.
        return true;
    }

    @Override
    public PageSource getRequestHelper() {
        // Only HOT, NEW and LIVE map to a PageSource; the subscription and DIY types return null.
        PageSource helperType = null;
        switch (contentType) {
            case HOT:
                helperType = PageSource.HOT;
                break;
            case NEW:
                helperType = PageSource.NEW;
                break;
            case LIVE:
                helperType = PageSource.LIVE;
                break;
        }
        return helperType;
    }
}
