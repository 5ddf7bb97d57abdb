package com.netease.vopen.feature.newcom.topic.presenter;

import com.netease.vopen.feature.newcom.bean.GroupIdeaFeedInfo;

import java.util.List;

/**
 * Answers of TopicPresenter: one page of a topic's feed with the cursor of the next page (empty when
 * there is none), or the code and message of a failed request.
 */
public interface TopicFeedCallback {
    void onDataLoaded(List<GroupIdeaFeedInfo> data, String cursor);

    void onStatusChanged(int code, String msg);
}
