/*
 * Callbacks through which a group feed screen receives each of the five loads started by
 * GroupFeedPresenter. Every load has its own success method with parsed data and its own error
 * method with the response code and message.
 */
package com.netease.vopen.feature.newcom.group.data;

import com.netease.vopen.feature.newcom.addgroup.beans.GroupBasicInfo;
import com.netease.vopen.feature.newcom.bean.GroupFeedNews;
import com.netease.vopen.feature.newcom.bean.GroupIdeaFeedInfo;
import com.netease.vopen.feature.newcom.topic.bean.TopicBasicInfo;

import java.util.List;

public interface GroupFeedView {
    /**
     * cursor is the server's paging cursor, to be passed back to requestIdeaFeed for the next
     * page.
     */
    void onIdeaFeedLoaded(List<GroupIdeaFeedInfo> ideaFeedInfos, String cursor);
    void onIdeaFeedError(int code, String message);
    void onGroupInfoLoaded(GroupBasicInfo groupBasicInfo);
    void onGroupInfoError(int code, String message);
    void onFeedNewsLoaded(List<GroupFeedNews> groupFeedNews);
    void onFeedNewsError(int code, String message);
    void onTopicsLoaded(List<TopicBasicInfo> topics);
    void onTopicsError(int code, String message);
    void onRecommendedTopicsLoaded(List<TopicBasicInfo> topics);
    void onRecommendedTopicsError(int code, String message);
}
