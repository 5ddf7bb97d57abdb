/*
 * Relays actions from the question detail header to the screen. Reply opens the question editor
 * with the given bean, and a topic tap opens that topic's page by id and title. The two sort
 * buttons sort by newest or by hot.
 */
package com.netease.vopen.classbreak.ui.qstndtl;

import com.netease.vopen.feature.classbreak.beans.QstnDetailBean;
import com.netease.vopen.classbreak.ui.qstndtl.detail.QstnDetailViewHolder;
import com.netease.vopen.feature.classbreak.ui.topicdetail.TopicDetailActivity;

/**
 * 点击回调
 */
class TopicJumpListener implements QstnDetailViewHolder.TopicListener {
    final QstnDtlActivity activity;

    TopicJumpListener(QstnDtlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReplyClick(QstnDetailBean data) {
        activity.editQuestion(data);
    }

    @Override
    public void onTopicClick(int topicId, String title) {
        TopicDetailActivity.start(activity, topicId, title);
    }

    @Override
    public void onSortTime(QstnDetailBean data) {
        activity.sortByNewest();
    }

    @Override
    public void onSortHot(QstnDetailBean data) {
        activity.sortByHot();
    }
}
