/*
 * Requests topic map pages and the square tips through the shared NetworkManager, and routes each
 * answer back to the TopicMapView by its request id. loadTopicMap and loadSquareTips each start a
 * request tagged with their own id. networkCallBack switches on that id: a 200 code whose body
 * parses to a non-null value goes to the success method, and anything else goes to the matching
 * error method with the response's code and message. The view is set once in the constructor and
 * is not cleared in this class.
 */
package com.netease.vopen.feature.newcom.topic.presenter;

import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.newcom.topic.bean.TopicBasicInfo;
import com.netease.vopen.feature.newcom.topic.bean.TopicMapSquareTipsBean;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 话题广场presenter: topic map pages (by cursor) and the square tips.
 */
public class TopicMapPresenter implements NetworkCallback {

    /**
     * Request ids tell the two answers apart in networkCallBack, so they must differ from each
     * other.
     */
    private static final int REQ_TOPIC_MAP = 100;
    private static final int REQ_SQUARE_TIPS = 101;

    private TopicMapView view;

    public TopicMapPresenter(TopicMapView view) {
        this.view = view;
    }

    public void loadTopicMap(String cursor) {
        Map<String, String> params = new HashMap<>();
        // A null cursor is sent as an empty string, which asks for the first page.
        params.put("cursor", cursor != null ? cursor : "");
        NetworkManager.getInstance().startRequest(this, REQ_TOPIC_MAP, null, ApiEndpoints.topicMapInfoUrl, params, null);
    }

    public void loadSquareTips() {
        NetworkManager.getInstance().startRequest(this, REQ_SQUARE_TIPS, null, ApiEndpoints.topicSquareTipsUrl, null, null);
    }

    @Override
    public void onPreExecute(int requestId) {
    }

    @Override
    public void networkCallBack(int requestId, Bundle params, NetResponse response) {
        switch (requestId) {
            case REQ_TOPIC_MAP:
                // The body is parsed only on code 200, so a non-200 code and a body that parses to
                // null both take the error branch.
                List<TopicBasicInfo> infos = response.code == 200 ? response.<TopicBasicInfo>parseList(new TypeToken<List<TopicBasicInfo>>() {
                }.getType()) : null;
                if (infos != null) {
                    view.topicMapSuc(infos, response.cursor);
                } else {
                    view.topicMapErr(response.code, response.message);
                }
                break;
            case REQ_SQUARE_TIPS:
                TopicMapSquareTipsBean tips = response.code == 200 ? response.parseData(TopicMapSquareTipsBean.class) : null;
                if (tips != null) {
                    // The tips success also passes along the response cursor, as the page answer
                    // does.
                    view.topicMapSquareTipsSuc(tips, response.cursor);
                } else {
                    view.topicMapSquareTipsErr(response.code, response.message);
                }
                break;
        }
    }

    @Override
    public void onCancelled(int requestId) {
    }
}
