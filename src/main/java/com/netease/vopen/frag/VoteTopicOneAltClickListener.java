/*
 * Opens the topic detail page for the first entry in extraInfo.topicList, so the list must hold at
 * least one topic for get(0) to succeed.
 */
package com.netease.vopen.frag;

import android.view.View;

import com.netease.vopen.classbreak.ui.topicdetail.TopicDetailActivity;

class VoteTopicOneAltClickListener implements View.OnClickListener {

    final VoteDetailFragment f;

    VoteTopicOneAltClickListener(VoteDetailFragment f) {
        this.f = f;
    }

    @Override
    public void onClick(View v) {
        TopicDetailActivity.start(f.getActivity(),
                f.extraInfo.topicList.get(0).topicId,
                f.extraInfo.topicList.get(0).topicName);
    }
}
