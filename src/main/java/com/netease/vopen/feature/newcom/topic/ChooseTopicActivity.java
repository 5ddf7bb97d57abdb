/*
 * Shows the topics of one group as a plain list and returns the tapped one to the caller. onCreate
 * reads the group from the intent, builds the list and asks the server for the group's topics;
 * networkCallBack fills the topics list and the adapter in step, so a row's position indexes the
 * matching TopicBasicInfo. A tap puts that topic into the result and closes the page, and
 * onDestroy cancels any request still running.
 */
package com.netease.vopen.feature.newcom.topic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.R;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.newcom.topic.bean.TopicBasicInfo;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Topic picker of the publish page: lists the topics of the group (extras groupId, groupName,
 * topicId) and returns the picked one as the Serializable extra "topicInfo" with RESULT_OK.
 */
public class ChooseTopicActivity extends BaseActivity implements NetworkCallback {

    /**
     * Tags the topic-list request so networkCallBack can tell its answer apart.
     */
    private static final int REQ_TOPIC_LIST = 1;

    private int groupId;
    private final List<TopicBasicInfo> topics = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing groupId becomes 0 and is sent to the server as "0".
        groupId = getIntent().getIntExtra("groupId", 0);
        String groupName = getIntent().getStringExtra("groupName");
        if (groupName != null) {
            setTitle(groupName);
        }

        setContentView(R.layout.activity_choose_topic);
        ListView listView = findViewById(R.id.choose_topic_list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Relies on topics and the adapter holding the same order, which networkCallBack
                // keeps by adding to both in one loop.
                TopicBasicInfo topic = topics.get(position);
                Intent data = new Intent();
                data.putExtra("topicInfo", (Serializable) topic);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        requestTopics();
    }

    private void requestTopics() {
        Map<String, String> params = new HashMap<>();
        params.put("groupId", String.valueOf(groupId));
        NetworkManager.getInstance().startRequest(this, REQ_TOPIC_LIST, null, ApiEndpoints.topicListUrl, params);
    }

    @Override
    public void networkCallBack(int requestId, Bundle extras, NetResponse response) {
        // Non-200 answers are ignored, leaving whatever the list showed before.
        if (requestId == REQ_TOPIC_LIST && response.code == 200) {
            List<TopicBasicInfo> list = response.parseList(new TypeToken<List<TopicBasicInfo>>() {
            }.getType());
            // Both lists are cleared before refilling, so a repeated answer replaces the rows
            // instead of appending to them.
            topics.clear();
            adapter.clear();
            if (list != null) {
                for (TopicBasicInfo topic : list) {
                    topics.add(topic);
                    adapter.add("#" + topic.getName() + "#");
                }
            }
        }
    }

    @Override
    public void onPreExecute(int requestId) {
    }

    @Override
    public void onCancelled(int requestId) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NetworkManager.getInstance().cancelRequests(this);
    }
}
