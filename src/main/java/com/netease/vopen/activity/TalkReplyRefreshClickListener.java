/*
 * Retry handler for the reply screen's loading view, which repeats whichever request is still
 * needed.
 */
package com.netease.vopen.activity;

import android.view.View;

class TalkReplyRefreshClickListener implements View.OnClickListener {
    final TalkReplyDetailActivity activity;

    TalkReplyRefreshClickListener(TalkReplyDetailActivity talkReplyDetailActivity) {
        this.activity = talkReplyDetailActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.loadingView.reset();
        // Until talkInfo is loaded the talk itself is fetched again; after that only the replies
        // are requested, with true.
        if (this.activity.talkInfo == null) {
            this.activity.requestTalkInfo();
        } else {
            this.activity.requestReplies(true);
        }
    }
}
