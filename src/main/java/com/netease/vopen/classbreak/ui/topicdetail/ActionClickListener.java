/*
 * Click handler that asks the owning activity to show its filter popup, passing that activity's
 * filterText field as the argument; it keeps no state of its own beyond the activity reference.
 */
package com.netease.vopen.classbreak.ui.topicdetail;

import com.netease.vopen.feature.classbreak.ui.topicdetail.TopicDetailActivity;

import android.view.View;
import android.view.View.OnClickListener;

class ActionClickListener implements OnClickListener {

    final TopicDetailActivity activity;

    ActionClickListener(TopicDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showFilterPopup(activity.filterText);
    }
}
