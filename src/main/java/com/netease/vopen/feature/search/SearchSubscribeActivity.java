/*
 * Lists subscription search results for a keyword passed in the launch intent. The pull-to-refresh
 * base activity does the loading and holds the list, while this class supplies the URL, response
 * type, request parameters and adapter. Between onCreate and onDestroy it listens on the default
 * EventBus, so status changes posted as SubscribeStatusEvent update the matching rows. The follow
 * action in a row subscribes only when that item's status is 0.
 */
package com.netease.vopen.feature.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.R;
import com.netease.vopen.type.ActionType;
import com.netease.vopen.beans.SearchSubscribeBean;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.common.BasePullToRefreshListViewActivity;
import com.netease.vopen.login2.ActionCallback;
import com.netease.vopen.adapter.SubscribeListAdapter;
import com.netease.vopen.event.SubscribeStatusEvent;
import com.netease.vopen.feature.subscribe.SubscribeDetailActivity;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.util.stats.EventTracker;
import com.netease.vopen.util.subscribe.SubscribeManager2;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索订阅列表Activity
 */
@Deprecated
public class SearchSubscribeActivity extends BasePullToRefreshListViewActivity<SearchSubscribeBean> {

    public static void start(Context context, String keyword) {
        Intent i = new Intent(context, SearchSubscribeActivity.class);
        // The keyword travels as the "key_keyword" extra and is read back in loadInitialData.
        i.putExtra("key_keyword", keyword);
        context.startActivity(i);
    }

    private String keyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering with the bus has to be matched by the unregister in onDestroy; otherwise the
        // bus keeps a reference to the finished activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void setupRefreshView() {
        super.setupRefreshView();
        // 加分割线
        listView.setFooterDividersEnabled(true);
        listView.setBackgroundColor(Color.WHITE);
        listView.setDivider(getResources().getDrawable(R.drawable.divider_search_subscribe));
        // Divider height is in pixels, which gives a one-pixel line between rows.
        listView.setDividerHeight(1);
    }

    @Override
    protected void loadInitialData() {
        // The keyword is read before the base load so that getRequestParams, which adds it to the request
        // map, has it.
        keyword = getIntent().getStringExtra("key_keyword");
        super.loadInitialData();
    }

    @Override
    protected void onItemClicked(View view, int position) {
        // The cast holds because createAdapter returns a SubscribeListAdapter.
        SearchSubscribeBean subscribeBean = ((SubscribeListAdapter) adapter).getSubscribe(position);
        SubscribeDetailActivity.start(this, subscribeBean.subscribeId);
        EventTracker.onEvent(this, "ssnrp_sn_click", null);
    }

    @Override
    protected BaseAdapter createAdapter() {
        SubscribeListAdapter adapter = new SubscribeListAdapter(this, dataList);
        adapter.setListener(new ActionCallback() {

            @Override
            public void onClick(ActionType action, Object object) {
                SearchSubscribeBean subscribeBean = (SearchSubscribeBean) object;

                // 订阅专辑
                if (action == ActionType.FOLLOW_SUBSCRIBE) {
                    // Only an item whose subscribeStatus is 0 starts a subscribe; any other status
                    // ignores the tap.
                    if (subscribeBean.subscribeStatus == 0) {
                        SubscribeManager2.subscribe(subscribeBean.getSubscribeId(), subscribeBean.getSubscribeName(), SearchSubscribeActivity.this, true);
                    }
                }
            }

            @Override
            public void onResult(int status, Object info) {

            }
        });
        return adapter;
    }

    @Override
    protected Type getResponseType() {
        // The anonymous TypeToken subclass keeps the List element type, so the response parses
        // into SearchSubscribeBean items.
        return new TypeToken<List<SearchSubscribeBean>>() {
        }.getType();
    }

    @Override
    protected String getUrl() {
        return ApiUrls.URL_SEARCH_SUBSCRIBE;
    }

    @Override
    protected int getRequestMode() {
        return startPage;
    }

    @Override
    protected Map<String, String> getRequestParams() {
        Map<String, String> map = new HashMap<>();
        map.put("keyword", keyword);
        return map;
    }

    @Override
    protected void onInitExtra() {

    }

    /**
     * EventBus call on
     */
    public void onEventMainThread(SubscribeStatusEvent event) {

        // EventBus calls this on the main thread for each posted SubscribeStatusEvent, which makes
        // it fine to notify the adapter here.
        Logger.log(
                "SearchSubscribeActivity", "eventBus SubscribeEvent received"
        );

        // 参数校验
        if (event == null || TextUtils.isEmpty(event.subscribeId)) {

            return;
        }

        // 更新数据
        for (SearchSubscribeBean p : dataList) {
            // Stops at the first item with the same id, and notifies the adapter only when that
            // item's status actually changed.
            if (p.getSubscribeId().equals(event.subscribeId)) {
                if (p.subscribeStatus != event.status) {
                    p.subscribeStatus = event.status;
                    adapter.notifyDataSetChanged();
                }
                break;
            }
        }
    }

    @Override
    protected int getEndViewId() {
        return R.layout.layout_listview_end;
    }
}
