/*
 * Requests one page of a group's topics for a scene and passes the outcome to the TopicListView
 * given at construction. loadTopicList sends group, scene and cursor; networkCallBack turns a 200
 * answer into a list plus the server's next cursor, and reports anything else as a failure.
 */
package com.netease.vopen.feature.newcom.topic.presenter;

import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.newcom.topic.bean.TopicBasicInfo;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 话题列表: loads a group's topics page by page (cursor) for one scene and hands them to the TopicListView.
 */
public class TopicListPresenter implements NetworkCallback {

    private static final int REQ_TOPIC_LIST = 160;

    private TopicListView view;

    public TopicListPresenter(TopicListView view) {
        this.view = view;
    }

    public void loadTopicList(String cursor, int groupId, int scene) {
        Map<String, String> params = new HashMap<>();
        params.put("groupId", String.valueOf(groupId));
        params.put("scene", String.valueOf(scene));
        // A null cursor is sent as an empty string instead of being left out.
        params.put("cursor", cursor != null ? cursor : "");
        NetworkManager.getInstance().request(this, REQ_TOPIC_LIST, null, ApiEndpoints.topicListUrl, params, null);
    }

    @Override
    public void onPreExecute(int requestId) {
    }

    @Override
    public void networkCallBack(int requestId, Bundle params, NetResponse response) {
        if (requestId != REQ_TOPIC_LIST || view == null) {
            return;
        }
        // A non-200 code and a 200 answer whose list parses to null both end in onTopicListFailure
        // with the response's code and message.
        List<TopicBasicInfo> data = response.code == 200 ? response.<TopicBasicInfo>parseList(new TypeToken<List<TopicBasicInfo>>() {
        }.getType()) : null;
        if (data != null) {
            view.onTopicListSuccess(data, response.cursor);
        } else {
            view.onTopicListFailure(response.code, response.message);
        }
    }

    @Override
    public void onCancelled(int requestId) {
    }
}
