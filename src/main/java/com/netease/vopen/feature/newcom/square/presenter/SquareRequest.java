/*
 * Issues the six square-page requests through the NetworkManager singleton, each tagged with its
 * own request id from 150 to 155 and with this object as the callback. networkCallBack dispatches
 * on that id. For a 200 response it parses the list type for that data set with a Gson TypeToken
 * and reports it to the listener. For any other status it reports the code and message. release
 * cancels the requests registered with this callback and drops the listener.
 */
package com.netease.vopen.feature.newcom.square.presenter;

import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.home.beans.HeaderBannerBean;
import com.netease.vopen.feature.newcom.bean.GroupIdeaFeedInfo;
import com.netease.vopen.feature.newcom.bean.SquareGroupInfo;
import com.netease.vopen.feature.newcom.topic.bean.TopicBasicInfo;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.view.danmu.bean.DanmuData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新广场请求类
 */
public class SquareRequest implements NetworkCallback {

    /**
     * Set once in the constructor and cleared by release. Every branch of networkCallBack checks
     * it before use.
     */
    private SquarePresenter.SquareListener callback;

    public SquareRequest(SquarePresenter.SquareListener callback) {
        this.callback = callback;
    }

    /**
     * Uses id 150. A null cursor becomes an empty string, and ts is written in decimal, e.g. 12345
     * as "12345".
     */
    public void requestIdeaFeed(String cursor, long ts) {
        Map<String, String> params = new HashMap<>();
        if (cursor != null) {
            params.put("cursor", cursor);
        } else {
            params.put("cursor", "");
        }
        params.put("timeStamp", String.valueOf(ts));
        NetworkManager.getInstance().startRequest(this, 150, null, ApiEndpoints.communityHomeFeedUrl, params, null);
    }

    /**
     * Group list, topics and hot topics (ids 151, 154 and 155) go through startRequest with no
     * parameters.
     */
    public void requestGroupList() {
        String url = ApiEndpoints.communityListSquareGroupUrl;
        NetworkManager.getInstance().startRequest(this, 151, null, url, null, null);
    }

    /**
     * Banners and danmu (ids 152 and 153) go through startBasicRequest instead of startRequest,
     * passing only the callback, the id and the url, with null elsewhere.
     */
    public void requestBanners() {
        String url = ApiEndpoints.communityListSquareBannerUrl;
        NetworkManager.getInstance().startBasicRequest(this, 152, null, url, null);
    }

    public void requestDanmu() {
        String url = ApiEndpoints.danmuListUrl;
        NetworkManager.getInstance().startBasicRequest(this, 153, null, url, null);
    }

    public void requestTopics() {
        String url = ApiEndpoints.topicFeedModuleUrl;
        NetworkManager.getInstance().startRequest(this, 154, null, url, null, null);
    }

    public void requestHotTopics() {
        String url = ApiEndpoints.topicSquareInfoUrl;
        NetworkManager.getInstance().startRequest(this, 155, null, url, null, null);
    }

    @Override
    public void onPreExecute(int requestId) {

    }

    /**
     * The id passed when the request started comes back here and selects the branch. An id outside
     * 150 to 155 matches no case and is ignored. Within each branch a 200 code is the only
     * success. For example, a 404 with message m calls the fail method with 404 and m.
     */
    @Override
    public void networkCallBack(int requestId, Bundle params, NetResponse response) {
        switch (requestId) {
            case 150://信息流
                // A 200 response whose list parses to null calls neither the success nor the fail
                // method, so the listener hears nothing for that request.
                if (response.code == 200) {
                    List<GroupIdeaFeedInfo> ideas = response.parseList(new TypeToken<List<GroupIdeaFeedInfo>>() {
                    }.getType());
                    if (ideas != null && callback != null) {
                        callback.onIdeaFeedSuccess(ideas, response.cursor);
                    }
                } else {
                    if (callback != null) {
                        callback.onIdeaFeedFail(response.code, response.message);
                    }
                }
                break;
            // The pairing of ids to callbacks here must match the ids chosen in the request
            // methods above. Changing one without the other routes data to the wrong view method.
            case 151://小组列表
                if (response.code == 200) {
                    List<SquareGroupInfo> categoryList = response.parseList(new TypeToken<List<SquareGroupInfo>>() {
                    }.getType());
                    if (categoryList != null && callback != null) {
                        callback.onGroupListSuccess(categoryList);
                    }
                } else {
                    if (callback != null) {
                        callback.onGroupListFail(response.code, response.message);
                    }
                }
                break;
            case 152://banner
                if (response.code == 200) {
                    List<HeaderBannerBean> categoryList = response.parseList(new TypeToken<List<HeaderBannerBean>>() {
                    }.getType());
                    if (categoryList != null && callback != null) {
                        callback.onBannersSuccess(categoryList);
                    }
                } else {
                    if (callback != null) {
                        callback.onBannersFail(response.code, response.message);
                    }
                }
                break;
            case 153://弹幕
                if (response.code == 200) {
                    List<DanmuData> list = response.parseList(new TypeToken<List<DanmuData>>() {
                    }.getType());
                    if (list != null && callback != null) {
                        callback.onDanmuSuccess(list);
                    }
                } else {
                    if (callback != null) {
                        callback.onDanmuFail(response.code, response.message);
                    }
                }
                break;
            case 154://话题列表
                if (response.code == 200) {
                    List<TopicBasicInfo> topics = response.parseList(new TypeToken<List<TopicBasicInfo>>() {
                    }.getType());
                    if (topics != null && callback != null) {
                        callback.onTopicsSuccess(topics);
                    }
                } else {
                    if (callback != null) {
                        callback.onTopicsFail(response.code, response.message);
                    }
                }
                break;
            // Uses the same TopicBasicInfo type as case 154 but reports through the hot-topic
            // callbacks.
            case 155://热门话题
                if (response.code == 200) {
                    List<TopicBasicInfo> topics = response.parseList(new TypeToken<List<TopicBasicInfo>>() {
                    }.getType());
                    if (topics != null && callback != null) {
                        callback.onHotTopicsSuccess(topics);
                    }
                } else {
                    if (callback != null) {
                        callback.onHotTopicsFail(response.code, response.message);
                    }
                }
                break;
        }
    }

    /**
     * Cancellation is not reported to the listener.
     */
    @Override
    public void onCancelled(int requestId) {

    }

    /**
     * Cancels before clearing the listener. A response still delivered afterwards finds callback
     * null and is dropped.
     */
    public void release() {
        NetworkManager.getInstance().cancelRequests(this);
        callback = null;
    }
}
