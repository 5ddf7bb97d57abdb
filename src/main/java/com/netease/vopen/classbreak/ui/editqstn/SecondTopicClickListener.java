/*
 * Opens the topic detail screen for the second topic in the activity's selected list, passing its
 * id and title; clicks do nothing unless two or more are selected.
 */
package com.netease.vopen.classbreak.ui.editqstn;

import android.view.View;

import com.netease.vopen.feature.classbreak.ui.topicdetail.TopicDetailActivity;

class SecondTopicClickListener implements View.OnClickListener {
    final EditQstnActivity activity;

    SecondTopicClickListener(EditQstnActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.selectedTopics.size() > 1) {
            TopicDetailActivity.start(activity, activity.selectedTopics.get(1).getId(), activity.selectedTopics.get(1).getTitle());
        }
    }
}
