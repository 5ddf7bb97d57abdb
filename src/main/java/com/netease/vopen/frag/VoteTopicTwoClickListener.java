/*
 * Opens the topic detail page for the second entry in extraInfo.topicList, so the list must hold
 * at least two topics for get(1) to succeed.
 */
package com.netease.vopen.frag;

import android.view.View;

import com.netease.vopen.classbreak.ui.topicdetail.TopicDetailActivity;

class VoteTopicTwoClickListener implements View.OnClickListener {

    final VoteDetailFragment f;

    VoteTopicTwoClickListener(VoteDetailFragment f) {
        this.f = f;
    }

    @Override
    public void onClick(View v) {
        TopicDetailActivity.start(f.getActivity(),
                f.extraInfo.topicList.get(1).topicId,
                f.extraInfo.topicList.get(1).topicName);
    }
}
