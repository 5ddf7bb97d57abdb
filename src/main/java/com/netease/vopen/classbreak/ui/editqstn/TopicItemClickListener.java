/*
 * Adapter row-click listener that passes the clicked position straight to the activity's topic
 * click handler.
 */
package com.netease.vopen.classbreak.ui.editqstn;

import android.view.View;

class TopicItemClickListener implements TopicAdapter.OnItemClickListener {

    final EditQstnActivity activity;

    TopicItemClickListener(EditQstnActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View view, int pos) {
        activity.onTopicClicked(pos);
    }
}
