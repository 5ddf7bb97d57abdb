/*
 * Opens the topic detail page with the id and name of topic 0 in extraInfo.topicList, so that list
 * needs at least one element.
 */
package com.netease.vopen.frag;

import android.view.View;

import com.netease.vopen.classbreak.ui.topicdetail.TopicDetailActivity;

class VoteTopicOneClickListener implements View.OnClickListener {

    final VoteDetailFragment f;

    VoteTopicOneClickListener(VoteDetailFragment f) {
        this.f = f;
    }

    @Override
    public void onClick(View v) {
        TopicDetailActivity.start(f.getActivity(),
                f.extraInfo.topicList.get(0).topicId,
                f.extraInfo.topicList.get(0).topicName);
    }
}
