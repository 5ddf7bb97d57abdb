package com.netease.vopen.feature.newcom.topic.presenter;

import com.netease.vopen.feature.newcom.topic.bean.TopicBasicInfo;

import java.util.List;

/**
 * Answers of TopicListPresenter: one page of a group's topics with the cursor of the next page
 * (empty when there is none), or the code and message of a failed request.
 */
public interface TopicListView {

    void onTopicListSuccess(List<TopicBasicInfo> data, String cursor);

    void onTopicListFailure(int errorCode, String message);
}
