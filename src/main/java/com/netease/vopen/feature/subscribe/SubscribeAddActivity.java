/*
 * Screen for browsing subscription accounts by category. A vertical tab host lists the categories,
 * and choosing a tab makes the embedded SubscribeListFragment switch to that category's id.
 * Categories from AppCache are shown at once; the network reply (event 101) then replaces them and
 * is saved back to the cache. The time between resume and pause is reported as a stay-length stat.
 */
package com.netease.vopen.feature.subscribe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.R;
import com.netease.vopen.beans.SubscribeClassify;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.cache.AppCache;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;
import com.netease.vopen.util.stat.OpenEventRecorder;
import com.netease.vopen.widget.VerticalTabHost;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 添加订阅界面
 */
public class SubscribeAddActivity extends BaseActivity implements NetworkCallback {

    public static void start(Context context) {
        Intent intent = new Intent(context, SubscribeAddActivity.class);
        context.startActivity(intent);
    }

    public static void start(Context context, GalaxyBean data) {
        Intent intent = new Intent(context, SubscribeAddActivity.class);
        // The stats bean travels as an Intent extra under key_galaxy_bean.
        intent.putExtra("key_galaxy_bean", data);
        context.startActivity(intent);
    }


    private VerticalTabHost tabHost;
    private TextView titleView;
    private SubscribeListFragment listFragment;

    private List<SubscribeClassify> classifyList;
    private boolean debugFlag = false;
    public static final String TAG_PT = "订阅号汇总页";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The page tag is set before the layout is built.
        setActCurrentPt(TAG_PT);
        setContentView(R.layout.activity_add_subscribe);
        initViews();
        setupListeners();
        loadClassify();
    }

    private void initViews() {
        tabHost = (VerticalTabHost) findViewById(R.id.tab_host);
        // The list fragment is declared in the layout, so this lookup works only after
        // setContentView; initViews must keep running after it.
        listFragment = (SubscribeListFragment) getSupportFragmentManager().findFragmentById(
                R.id.fragment_subscribe);
        titleView = (TextView) findViewById(R.id.mid_title);
    }

    private void setupListeners() {
        tabHost.setOnTabChangedListener(new VerticalTabHost.OnTabChangedListener() {
            @Override
            public void onTabChanged(int index) {
                // Taps before any categories are loaded, or outside the list range, are ignored.
                // Tab indexes match classifyList because the tabs are built from the same list.
                if (classifyList != null && !classifyList.isEmpty()) {
                    if (index >= 0 && index < classifyList.size()) {
                        listFragment.switchType(classifyList.get(index).id);
                    }
                }
            }
        });
        titleView.setText(R.string.add_subscribe);
    }

    private void loadClassify() {
        // Cached categories fill the tabs at once, and the request below then refreshes them.
        classifyList = AppCache.getSubscribeClassifyList();
        refreshTabs();
        NetworkManager.getInstance().sendRequest(this, 101, null, ApiEndpoints.squareClassifiesUrl);
    }

    private void refreshTabs() {
        // A null or empty list leaves the current tabs unchanged.
        if (classifyList != null && !classifyList.isEmpty()) {
            tabHost.setTabs(classifyList);
        }
    }

    /**
     * Zero until the first resume, so a pause before any resume reports nothing.
     */
    private long lastResumeTime;
    
    @Override
    protected void onResume() {
        super.onResume();
        lastResumeTime = System.currentTimeMillis();
    }
    
    @Override
    protected void onPause() {
        if (lastResumeTime != 0) {
            // 科见-更多页面停留时长
            Map<String, String> params = new HashMap<>();
            // Stay length in milliseconds since the last resume.
            params.put("pageretentionTime", "" + (System.currentTimeMillis() - lastResumeTime));
            params.put("referpage", "kejian_index");
            OpenEventRecorder.trackEvent(this, "pageRetention_kejianmore", params);
        }
        super.onPause();
    }
    
    @Override
    protected boolean isTransStatusBar() {
        return true;
    }

    @Override
    protected boolean needAdaptStatusBarHeightForRootView() {
        return true;
    }

    @Override
    public void networkCallBack(int eventType, Bundle bundle, NetResponse resp) {
        // A non-200 reply keeps the cached tabs. A successful list is cached even when empty, but
        // the tabs are rebuilt only if it has entries.
        if (eventType == 101 && resp.code == 200) {
            Type type = new TypeToken<List<SubscribeClassify>>() {
            }.getType();
            classifyList = resp.parseList(type);
            AppCache.saveSubscribeClassifyList(classifyList);
            refreshTabs();
        }
    }

    @Override
    protected void onDestroy() {
        UiLog.logInfo("SubscribeAddActivity", "onDestroy:" + debugFlag);
        super.onDestroy();
    }
    
    @Override
    public boolean hasToolbar() {
        return false;
    }
    
    @Override
    public void onPreExecute(int eventType) {

    }

    @Override
    public void onCancelled(int eventType) {

    }
}
