/*
 * Opens a new topic detail screen for the second related topic of the detail the activity has
 * currently loaded.
 */
package com.netease.vopen.classbreak.ui.topicdetail;

import com.netease.vopen.feature.classbreak.ui.topicdetail.TopicDetailActivity;

import android.view.View;
import android.view.View.OnClickListener;

import com.netease.vopen.classbreak.bean.TopicDetailBean.RelateTopicsBean;

class RelateTopic1ClickListener implements OnClickListener {

    final TopicDetailActivity activity;

    RelateTopic1ClickListener(TopicDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Needs at least two related topics; with a list of one, the click is ignored and get(1)
        // is never reached.
        if (activity.detail != null && activity.detail.getRelateTopics().size() > 1) {
            RelateTopicsBean topic = activity.detail.getRelateTopics().get(1);
            // Starts the same activity type again with that topic's id and title.
            TopicDetailActivity.start(activity, topic.getId(), topic.getTitle());
        }
    }
}
