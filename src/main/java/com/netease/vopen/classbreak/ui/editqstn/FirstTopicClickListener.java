/*
 * Opens the topic detail screen for the first topic in the activity's selected list, passing its
 * id and title; clicks do nothing while that list is empty.
 */
package com.netease.vopen.classbreak.ui.editqstn;

import android.view.View;

import com.netease.vopen.feature.classbreak.ui.topicdetail.TopicDetailActivity;

class FirstTopicClickListener implements View.OnClickListener {
    final EditQstnActivity activity;

    FirstTopicClickListener(EditQstnActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.selectedTopics.size() > 0) {
            TopicDetailActivity.start(activity, activity.selectedTopics.get(0).getId(), activity.selectedTopics.get(0).getTitle());
        }
    }
}
