/*
 * Sends the five group feed network calls through NetworkManager and delivers the parsed results
 * to a GroupFeedCallback. Each request is tagged with its own type id, and networkCallBack uses
 * that id to choose the parser and the callback pair. Every request sends groupId as a string. A
 * result counts as success only with code 200 and a non-null parse. release unregisters from
 * NetworkManager and clears the callback, so later responses go nowhere.
 */
package com.netease.vopen.feature.newcom.group.data;

import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.newcom.addgroup.beans.GroupBasicInfo;
import com.netease.vopen.feature.newcom.bean.GroupFeedNews;
import com.netease.vopen.feature.newcom.bean.GroupIdeaFeedInfo;
import com.netease.vopen.feature.newcom.topic.bean.TopicBasicInfo;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupFeedRequest implements NetworkCallback {

    /**
     * Request type ids. networkCallBack uses them to tell responses apart, so each must stay
     * distinct.
     */
    private static final int GROUP_IDEA_FEED = 140;      // 小组feed流
    private static final int GROUP_INFO = 141;           // 小组信息
    private static final int GROUP_FEED_NEWS = 142;      // feed流消息
    private static final int GROUP_TOPICS = 143;         // 小组话题信息
    private static final int GROUP_RECOM_TOPIC = 144;    // 推荐 topic

    private GroupFeedPresenter.GroupFeedCallback callback;

    public GroupFeedRequest(GroupFeedPresenter.GroupFeedCallback cb) {
        this.callback = cb;
    }

    public void requestIdeaFeed(int gid, String cursor, long timeStamp) {
        String url = ApiEndpoints.communityGroupFeedUrl;
        Map<String, String> params = new HashMap<>();
        params.put("groupId", gid+"");
        // A null cursor is sent as an empty string, which asks for the first page.
        params.put("cursor", (cursor == null) ? "" : cursor);
        // The caller's timestamp is passed through as a string.
        params.put("timeStamp", String.valueOf(timeStamp));
        NetworkManager.getInstance().request(this, GROUP_IDEA_FEED, null, url, params, null);
    }

    public void requestGroupInfo(int groupId) {
        String url = ApiEndpoints.communityGroupBasicInfoUrl;
        Map<String, String> params = new HashMap<>();
        params.put("groupId", groupId + "");
        NetworkManager.getInstance().request(this, GROUP_INFO, null, url, params, null);
    }

    public void requestFeedNews(int groupId) {
        String url = ApiEndpoints.communityListOnBoardInfoUrl;
        Map<String, String> params = new HashMap<>();
        params.put("groupId", groupId + "");
        NetworkManager.getInstance().request(this, GROUP_FEED_NEWS, null, url, params, null);
    }

    public void requestTopics(int groupId) {
        String url = ApiEndpoints.topicFeedModuleUrl;
        Map<String, String> params = new HashMap<>();
        params.put("groupId", groupId + "");
        NetworkManager.getInstance().request(this, GROUP_TOPICS, null, url, params, null);
    }

    public void requestRecommendedTopics(int groupId) {
        String url = ApiEndpoints.topicListUrl;
        Map<String, String> params = new HashMap<>();
        params.put("groupId", groupId + "");
        // Asks for the recommended topics with scene 2 and an empty cursor, so only the first page
        // is ever requested.
        params.put("scene", "2");
        params.put("cursor", "");
        NetworkManager.getInstance().request(this, GROUP_RECOM_TOPIC, null, url, params, null);
    }

    @Override
    public void onPreExecute(int type) {}

    @Override
    public void networkCallBack(int type, Bundle param, NetResponse response) {
        // 小组 Feed流
        if (type == GROUP_IDEA_FEED) {
            // A 200 response whose list fails to parse calls neither callback, so the caller gets
            // no reply. The other four branches behave the same way.
            if (response.code == 200) {
                List<GroupIdeaFeedInfo> fullData = response.parse(new TypeToken<List<GroupIdeaFeedInfo>>() {}.getType());
                if (fullData != null && callback != null) {
                    // The response cursor goes back with the list so the caller can ask for the
                    // next page.
                    callback.onIdeaFeedLoaded(fullData, response.cursor);
                }
            } else if (callback != null) {
                callback.onIdeaFeedError(response.code, response.message);
            }
            return;
        }

        // 小组信息
        if (type == GROUP_INFO) {
            if (response.code == 200) {
                // The only single-object response, parsed by class and not through a TypeToken.
                GroupBasicInfo fullData = response.parse(GroupBasicInfo.class);
                if (fullData != null && callback != null) {
                    callback.onGroupInfoLoaded(fullData);
                }
            } else if (callback != null) {
                callback.onGroupInfoError(response.code, response.message);
            }
            return;
        }

        // 小组消息
        if (type == GROUP_FEED_NEWS) {
            if (response.code == 200) {
                List<GroupFeedNews> fullData = response.parse(new TypeToken<List<GroupFeedNews>>() {}.getType());
                if (fullData != null && callback != null) {
                    callback.onFeedNewsLoaded(fullData);
                }
            } else if (callback != null) {
                callback.onFeedNewsError(response.code, response.message);
            }
            return;
        }

        // 小组topic
        if (type == GROUP_TOPICS) {
            if (response.code == 200) {
                List<TopicBasicInfo> fullData = response.parse(new TypeToken<List<TopicBasicInfo>>() {}.getType());
                if (fullData != null && callback != null) {
                    callback.onTopicsLoaded(fullData);
                }
            } else if (callback != null) {
                callback.onTopicsError(response.code, response.message);
            }
            return;
        }

        // 推荐topic
        if (type == GROUP_RECOM_TOPIC) {
            if (response.code == 200) {
                List<TopicBasicInfo> fullData = response.parse(new TypeToken<List<TopicBasicInfo>>() {}.getType());
                if (fullData != null && callback != null) {
                    callback.onRecommendedTopicsLoaded(fullData);
                }
            } else if (callback != null) {
                callback.onRecommendedTopicsError(response.code, response.message);
            }
            // Ids that match none of the five branches are ignored.
            return;
        }
    }

    @Override
    public void onCancelled(int i) {}

    /**
     * Must be called when the screen goes away. Until then, NetworkManager keeps this object
     * registered and responses keep reaching the callback.
     */
    public void release() {
        // 释放请求回调
        NetworkManager.getInstance().unregister(this);
        // 释放 callback
        this.callback = null;
    }
}
