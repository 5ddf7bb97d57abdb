/*
 * Plugs a topic list into BaseListActivity by supplying the layout, the adapter, the page size,
 * the endpoint and the Gson element type; the base class uses these to load and show the data.
 * Tapping a row opens that topic's detail screen with the row's id and title, and logs a click
 * event carrying both.
 */
package com.netease.vopen.classbreak.ui.topic;

import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.R;
import com.netease.vopen.activity.BaseListActivity;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.classbreak.bean.TopicBean;
import com.netease.vopen.classbreak.ui.topicdetail.TopicDetailActivity;
import com.netease.vopen.util.stats.Analytics;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopicListActivity extends BaseListActivity<TopicBean> {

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
    protected BaseAdapter createAdapter() {
        return new TopicListAdapter(this, dataList);
    }

    @Override
    protected void onItemClick(View view, int position) {
        TopicBean bean = dataList.get(position);
        TopicDetailActivity.start(this, bean.getId(), bean.getTitle()); //进入话题详情
        // The analytics values are strings; String.valueOf turns a null title into the text "null"
        // rather than failing.
        Map<String, String> map = new HashMap<>();
        map.put("topic", String.valueOf(bean.getId()));
        map.put("name", String.valueOf(bean.getTitle()));
        Analytics.track(this, "tlp_topic name_click", map);
    }

    @Override
    protected int getPageSize() {
        return pageSize;
    }

    @Override
    protected String getApiUrl() {
        return ApiUrls.TOPIC_LIST_URL;
    }

    /**
     * Returns null, so this screen adds no extra query parameters of its own.
     */
    @Override
    protected Map<String, String> getParams() {
        return null;
    }

    @Override
    protected Type getItemType() {
        // The anonymous TypeToken subclass keeps the generic List<TopicBean> type at runtime, so
        // Gson can parse the response array into beans.
        return new TypeToken<List<TopicBean>>() {
        }.getType();
    }

    @Override
    protected void onLoadMore() {
        super.onLoadMore();
    }
}
