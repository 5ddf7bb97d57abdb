/*
 * Opens a new topic detail screen for the first related topic of the detail the activity has
 * currently loaded.
 */
package com.netease.vopen.classbreak.ui.topicdetail;

import com.netease.vopen.feature.classbreak.ui.topicdetail.TopicDetailActivity;

import android.view.View;
import android.view.View.OnClickListener;

import com.netease.vopen.classbreak.bean.TopicDetailBean.RelateTopicsBean;

class RelateTopic0ClickListener implements OnClickListener {

    final TopicDetailActivity activity;

    RelateTopic0ClickListener(TopicDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Does nothing until the detail has loaded or when it lists no related topics; the size
        // check keeps get(0) in range.
        if (activity.detail != null && activity.detail.getRelateTopics().size() > 0) {
            RelateTopicsBean topic = activity.detail.getRelateTopics().get(0);
            // Starts the same activity type again with that topic's id and title.
            TopicDetailActivity.start(activity, topic.getId(), topic.getTitle());
        }
    }
}
