/*
 * Handles a click that opens the topic list from the fragment's activity. It then records a
 * topic-click analytics event, so the activity is started before the event is logged.
 */
package com.netease.vopen.classbreak;

import android.view.View;

import com.netease.vopen.classbreak.ui.topic.TopicListActivity;
import com.netease.vopen.analytics2.AnalyticsHelper;

class TopicClickListener implements View.OnClickListener {
    final HmClassBreakFragment fragment;

    TopicClickListener(HmClassBreakFragment hmClassBreakFragment) {
        fragment = hmClassBreakFragment;
    }

    @Override
    public void onClick(View view) {
        TopicListActivity.start(fragment.getActivity());
        AnalyticsHelper.trackEvent(fragment.getContext(), "bhp_topic_click", null);
    }
}
