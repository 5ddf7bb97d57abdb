package com.netease.vopen.activity;

import android.view.View;

class TalkReplyRefreshClickListener implements View.OnClickListener {
    final TalkReplyDetailActivity activity;

    TalkReplyRefreshClickListener(TalkReplyDetailActivity talkReplyDetailActivity) {
        this.activity = talkReplyDetailActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.statusView.reset();
        // With no reply data yet, a full load runs; otherwise replies are fetched again with true.
        if (this.activity.replyData == null) {
            this.activity.loadReplies();
        } else {
            this.activity.fetchReplies(true);
        }
    }
}
