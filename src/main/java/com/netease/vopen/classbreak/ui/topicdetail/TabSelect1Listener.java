/*
 * Click handler for the second tab: passes index 1 and the tapped view to the activity's
 * switchTab, which does the actual switching.
 */
package com.netease.vopen.classbreak.ui.topicdetail;

import com.netease.vopen.feature.classbreak.ui.topicdetail.TopicDetailActivity;

import android.view.View;
import android.view.View.OnClickListener;

class TabSelect1Listener implements OnClickListener {

    final TopicDetailActivity activity;

    TabSelect1Listener(TopicDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.switchTab(1, v);
    }
}
