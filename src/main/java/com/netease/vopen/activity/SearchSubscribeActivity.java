/*
 * Lists subscriptions that match a keyword passed in the launching intent. BaseListActivity does
 * the loading, using the URL, parameters, result type and page size supplied here. Tapping a row
 * opens its detail screen, and a row's follow button subscribes. The screen stays registered with
 * EventBus from onCreate to onDestroy, so SubscribeEvent posts update the status of the matching
 * row.
 */
package com.netease.vopen.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.R;
import com.netease.vopen.adapter.SearchSubscribeAdapter;
import com.netease.vopen.beans.SearchSubscribeBean;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.event.SubscribeEvent;
import com.netease.vopen.listener.ResultActionListener;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.util.stats.Analytics;
import com.netease.vopen.subscribe.SubscribeHelper;
import com.netease.vopen.share.ButtonAction;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchSubscribeActivity extends BaseListActivity<SearchSubscribeBean> {

    /**
     * Taken from the "key_keyword" extra. It is null when the extra is missing, and getParams
     * sends it as it is.
     */
    private String keyword;
    public static void start(Context context, String keyword) {
        Intent intent = new Intent(context, SearchSubscribeActivity.class);
        intent.putExtra("key_keyword", keyword);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 注册EventBus
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void setupListView() {
        super.setupListView();
        // setDivider resets the divider height to the drawable's own height, so the one-pixel
        // height has to be set after it.
        listView.setFooterDividersEnabled(true);
        listView.setBackgroundColor(Color.WHITE);
        listView.setDivider(getResources().getDrawable(R.drawable.divider_search_subscribe));
        listView.setDividerHeight(1);
    }

    @Override
    protected void initEmptyView() {

    }

    @Override
    protected int getFooterLayout() {
        return R.layout.layout_listview_end;
    }

    @Override
    protected void loadExtras() {
        Intent intent = getIntent();
        keyword = intent.getStringExtra("key_keyword");
        super.loadExtras();
    }

    @Override
    protected void onItemClick(View view, int position) {
        SearchSubscribeAdapter adapter= (SearchSubscribeAdapter) listAdapter;
        SearchSubscribeBean sub = adapter.getBean(position);
        SubscribeDetailActivity.start(this, sub.subscribeId);
        Analytics.onEvent(this, "ssnrp_sn_click", null);
    }

    @Override
    protected BaseAdapter createAdapter() {
        SearchSubscribeAdapter adapter = new SearchSubscribeAdapter(this, dataList);
        adapter.setResultActionListener(new ResultActionListener() {

            @Override
            public void onClick(ButtonAction action, Object bean) {
                SearchSubscribeBean data = (SearchSubscribeBean) bean;
                if (action == ButtonAction.FOLLOW_SUBSCRIBE) {
                    // Acts only when subscribeStatus is 0; other statuses are ignored. No row is
                    // changed in this callback; rows change only in onEventMainThread.
                    if (data.subscribeStatus == 0) {
                        // 关注
                        SubscribeHelper.subscribe(SearchSubscribeActivity.this, 101, data);
                    }
                }
            }

            @Override
            public void onTaskResult(int taskId, Object params) {
            }
        });
        return adapter;
    }

    @Override
    protected Type getResultType() {
        Type type = new TypeToken<List<SearchSubscribeBean>>() {
        }.getType();
        return type;
    }

    @Override
    protected String getUrl() {
        return ApiUrls.SEARCH_SUBSCRIBE_URL;
    }

    @Override
    protected int getPageSize() {
        // Uses the inherited pageSize unchanged.
        return pageSize;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> tmpParams= new HashMap<String, String>();
        
        tmpParams.put("keyword", keyword);
        return tmpParams;
    }

    /** 
     * 订阅状态变化
     * 
     * @param se
     */
    public void onEventMainThread(SubscribeEvent se) {
        // greenrobot EventBus delivers to this method on the main thread because of its name. A
        // null event, or an event without a subscription, is ignored.
        Logger.log("SearchSubscribeActivity", "eventBus SubscribeEvent received");
        if (se == null || se.subscribe == null) return;
        // Stops at the first row with the same subscribeId, and redraws only when its status
        // actually differs.
        for (SearchSubscribeBean u : dataList) {
            if (u.getSubscribeId().equals(se.subscribe.getSubscribeId())) {
                if (u.subscribeStatus != se.status) {
                    u.subscribeStatus = se.status;
                    listAdapter.notifyDataSetChanged();
                }
                break;
            }
        }
    }
}
