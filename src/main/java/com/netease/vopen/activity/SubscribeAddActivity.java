/*
 * Page for adding courses: a vertical tab strip of subscription categories beside a list fragment,
 * where choosing tab i makes the list switch to category i's id. Categories are shown first from
 * the config cache. A network request with task id 101 then refreshes them, and a successful
 * result replaces the list, is saved back to the cache and redraws the tabs. Time spent on the
 * page between `onResume` and `onPause` is reported to analytics.
 */
package com.netease.vopen.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.R;
import com.netease.vopen.beans.SubscribeClassify;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.data.cache.ConfigCache;
import com.netease.vopen.frag.SubscribeListFragment;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.util.stats.Analytics;
import com.netease.vopen.widget.VerticalTabHost;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * desc   : 讲义--添加课程
 */

public class SubscribeAddActivity extends BaseActivity implements NetworkCallback {
    private VerticalTabHost tabHost;
    private SubscribeListFragment listFragment;
    private List<SubscribeClassify> classifies;
    private boolean hasLoaded = false;
    private long startTime;
    private TextView titleView;

    public static void start(Context context) {
        Intent intent = new Intent(context, SubscribeAddActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_subscribe);
        initViews();
        initTabs();
        loadData();
    }

    private void initViews() {
        tabHost = (VerticalTabHost) findViewById(R.id.tab_host);
        // The list fragment is declared in the layout, so it exists as soon as `setContentView`
        // has run.
        listFragment = (SubscribeListFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_subscribe);
        titleView = (TextView) findViewById(R.id.mid_title);
    }

    private void initTabs() {
        tabHost.setOnTabChangedListener(new VerticalTabHost.OnTabChangedListener() {
            @Override
            public void onTabChanged(int index) {
                // Ignores tab changes before any categories are loaded and indexes the current
                // list does not cover; for example, index 3 with 3 categories is dropped.
                if (classifies == null || classifies.isEmpty() || index < 0 || index >= classifies.size())
                    return;
                listFragment.switchType(classifies.get(index).id);
            }
        });
        titleView.setText(R.string.add_subscribe);
    }

    private void loadData() {
        // Cached categories are shown at once, so tabs appear before the request returns. A null
        // or empty cache leaves the tabs untouched.
        classifies = ConfigCache.getSubscribeClassifies();
        showClassifies();
        NetworkManager.getInstance().request(this, 101, null, ApiUrls.SUBSCRIBE_CLASSIFY_URL);
    }

    private void showClassifies() {
        if (classifies != null && !classifies.isEmpty()) {
            tabHost.setTabs(classifies);
        }
    }

    @Override
    protected boolean hasAudioItem() {
        return true;
    }

    @Override
    protected int getToolbarResource() {
        return R.id.toolbar_actionbar;
    }

    @Override
    protected boolean isTransStatusBar() {
        return true;
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        // `startTime` stays 0 until the first `onResume`, so no event is sent without a start
        // time. The elapsed milliseconds are sent as a string.
        if (startTime != 0) {
            long time = System.currentTimeMillis() - startTime;
            Map prop = new HashMap();
            prop.put("pageretentionTime", time+"");
            prop.put("referpage", "kejian_index");
            Analytics.trackEvent(this, "pageRetention_kejianmore", prop);
        }
        super.onPause();
    }

    @Override
    public void onPreExecute(int taskId) {
    }

    @Override
    public void networkCallBack(int taskId, Bundle data, NetResponse response) {
        switch (taskId) {
            case 101:
                // Only code 200 replaces the categories; any other response keeps the cached ones
                // on screen.
                if (response.code == 200) {
                    classifies = response.parseData(new TypeToken<List<SubscribeClassify>>() {
                    }.getType());
                    ConfigCache.saveSubscribeClassifies(classifies);
                    showClassifies();
                }
                break;
        }
    }

    @Override
    public void onCancelled(int taskId) {
    }

    @Override
    protected void onDestroy() {
        Logger.debug("SubscribeAddActivity", "onDestroy:" + hasLoaded);
        super.onDestroy();
    }
}
