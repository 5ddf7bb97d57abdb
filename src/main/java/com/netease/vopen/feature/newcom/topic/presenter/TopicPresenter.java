/*
 * Loads one page of a topic's feed for a given cursor and topic id. It hands the parsed list and
 * the next cursor, or the failure code and message, to a TopicFeedCallback. release unregisters
 * this presenter from NetworkManager and clears the callback, and networkCallBack checks for a
 * cleared callback, so nothing reaches the view after release.
 */
package com.netease.vopen.feature.newcom.topic.presenter;

import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.newcom.bean.GroupIdeaFeedInfo;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 话题下的内容列表: loads a topic's feed page by page (cursor) and hands it to the TopicFeedCallback.
 */
public class TopicPresenter implements NetworkCallback {

    private static final int REQ_TOPIC_FEED = 150;

    private TopicFeedCallback view;

    public TopicPresenter(TopicFeedCallback view) {
        this.view = view;
    }

    public void loadFeed(String cursor, long topicId) {
        Map<String, String> params = new HashMap<>();
        params.put("topicId", String.valueOf(topicId));
        // topicId goes out as decimal text, and a null cursor goes out as an empty string to ask
        // for the first page.
        params.put("cursor", cursor != null ? cursor : "");
        NetworkManager.getInstance().request(this, REQ_TOPIC_FEED, null, ApiEndpoints.topicListContentUrl, params, null);
    }

    /** Drops the pending answers; the view gets nothing after this. */
    public void release() {
        NetworkManager.getInstance().unregister(this);
        view = null;
    }

    @Override
    public void onPreExecute(int requestId) {
    }

    @Override
    public void networkCallBack(int requestId, Bundle params, NetResponse response) {
        // Answers for other ids are ignored, and so are answers that arrive after release has set
        // view to null.
        if (requestId != REQ_TOPIC_FEED || view == null) {
            return;
        }
        // A non-200 code and a null parse result both go to onStatusChanged, with the response's
        // code and message as returned.
        List<GroupIdeaFeedInfo> data = response.code == 200 ? response.<List<GroupIdeaFeedInfo>>parse(new TypeToken<List<GroupIdeaFeedInfo>>() {
        }.getType()) : null;
        if (data != null) {
            view.onDataLoaded(data, response.cursor);
        } else {
            view.onStatusChanged(response.code, response.message);
        }
    }

    @Override
    public void onCancelled(int requestId) {
    }
}
