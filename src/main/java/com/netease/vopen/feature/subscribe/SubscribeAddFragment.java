/*
 * Category browser like SubscribeAddActivity, built as a fragment so that MySubscribeFragment can
 * embed it as the empty-list guide. Cached categories fill the tabs first; a network reply then
 * replaces them and updates the cache shared with the activity. Choosing a tab switches the nested
 * SubscribeListFragment to that category.
 */
package com.netease.vopen.feature.subscribe;

import android.os.Bundle;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.R;
import com.netease.vopen.beans.SubscribeClassify;
import com.netease.vopen.common.fragment.BaseFragment;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.cache.AppCache;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.widget.VerticalTabHost;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 添加订阅界面
 */
public class SubscribeAddFragment extends BaseFragment implements NetworkCallback {

    private VerticalTabHost tabHost;
    private TextView titleView;
    private SubscribeListFragment listFragment;

    private List<SubscribeClassify> classifyList;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A root left from an earlier view is detached from its old parent before a new one is
        // inflated.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        try {
            rootView = inflater.inflate(R.layout.fragment_add_subscribe, container, false);
        } catch (InflateException e) {
        }
        bindViews(rootView);
        setupTabListener();
        loadClassify();

        return rootView;
    }

    private void bindViews(View v) {
        tabHost = (VerticalTabHost) v.findViewById(R.id.tab_host);
        // The list fragment is nested in this fragment's layout, so it is found through the child
        // fragment manager.
        listFragment = (SubscribeListFragment) getChildFragmentManager().findFragmentById(
                R.id.fragment_subscribe);
        titleView = (TextView) v.findViewById(R.id.mid_title);
    }

    private void setupTabListener() {
        tabHost.setOnTabChangedListener(new VerticalTabHost.OnTabChangedListener() {
            @Override
            public void onTabChanged(int index) {
                // Taps before categories arrive, or outside the list range, are ignored; tab
                // indexes follow classifyList.
                if (classifyList != null && !classifyList.isEmpty()) {
                    if (index >= 0 && index < classifyList.size()) {
                        listFragment.switchType(classifyList.get(index).id);
                    }
                }
            }
        });
    }

    private void loadClassify() {
        // Cached categories are shown at once, then refreshed from the network.
        classifyList = AppCache.getSubscribeClassifyList();
        refreshTabs();
        NetworkManager.getInstance().sendRequest(this, 101, null, ApiEndpoints.squareClassifiesUrl);
    }

    private void refreshTabs() {
        if (classifyList != null && !classifyList.isEmpty()) {
            tabHost.setTabs(classifyList);
        }
    }

    @Override
    public void networkCallBack(int eventType, Bundle bundle, NetResponse resp) {
        // A successful reply replaces the tabs and is saved to the same cache that
        // SubscribeAddActivity reads.
        if (eventType == 101 && resp.code == 200) {
            Type type = new TypeToken<List<SubscribeClassify>>() {
            }.getType();
            classifyList = resp.parseList(type);
            AppCache.saveSubscribeClassifyList(classifyList);
            refreshTabs();
        }
    }

    @Override
    public void onPreExecute(int eventType) {

    }

    @Override
    public void onCancelled(int eventType) {

    }
}
