/*
 * Shows the paged topic list on top of the generic pull-to-refresh list activity. It only fills
 * the hooks the base class calls: the layout, the topic list endpoint, the Gson type of a response
 * page, the adapter over the base's dataList and the item click. A click opens the topic's detail
 * screen and records a tracking event with the topic id and title.
 */
package com.netease.vopen.feature.classbreak.ui.topic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.R;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.common.BasePullToRefreshListViewActivity;
import com.netease.vopen.feature.classbreak.beans.TopicBean;
import com.netease.vopen.feature.classbreak.ui.topicdetail.TopicDetailActivity;
import com.netease.vopen.util.stat.OpenEventRecorder;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopicListActivity extends BasePullToRefreshListViewActivity<TopicBean> {

    /**
     * Any Context can be passed, and the intent carries no extras.
     */
    public static final void gotoTopicListActivity(Context context) {
        Intent intent = new Intent(context, TopicListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cb_topic_main;
    }

    @Override
    protected int getPageSize() {
        return super.getPageSize();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.classBreakTopicListUrl;
    }

    @Override
    protected Type getResponseType() {
        // The anonymous TypeToken subclass keeps the generic type List<TopicBean>, so Gson builds
        // TopicBean elements instead of plain maps.
        return new TypeToken<List<TopicBean>>(){}.getType();
    }

    @Override
    protected BaseAdapter createAdapter() {
        // The adapter gets the same dataList instance, so rows added to it appear after the
        // adapter is notified.
        return new TopicAdapter(this, dataList);
    }

    @Override
    protected void onItemClicked(View view, int position) {
        // The position indexes dataList directly, the same list the adapter draws from.
        TopicBean topic = dataList.get(position);
        TopicDetailActivity.gotoTopicDetailActivity(this, topic.getId(), topic.getTitle());

        // String.valueOf turns a null title into the text "null" instead of failing.
        Map<String, String> map = new HashMap<>();
        map.put("topic", String.valueOf(topic.getId()));
        map.put("name", String.valueOf(topic.getTitle()));

        OpenEventRecorder.trackEvent(this, "tlp_topic name_click", map);
    }

    @Override
    protected void onLoadStart(boolean isPullRefresh) {
        super.onLoadStart(isPullRefresh);
    }

    @Override
    protected Map<String, String> getRequestParams() {
        return null;
    }

}
