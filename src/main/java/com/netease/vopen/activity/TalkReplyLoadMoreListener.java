/*
 * When the pull-to-refresh list asks for more rows, loads the next batch of replies.
 */
package com.netease.vopen.activity;

import com.netease.vopen.view.pulltorefresh.PullToRefreshListView;

class TalkReplyLoadMoreListener implements PullToRefreshListView.OnLoadMoreListener {
    final TalkReplyDetailActivity activity;

    TalkReplyLoadMoreListener(TalkReplyDetailActivity talkReplyDetailActivity) {
        this.activity = talkReplyDetailActivity;
    }

    @Override
    public void onMoreListener() {
        // Passes false here, whereas the retry button in TalkReplyRefreshClickListener passes
        // true.
        this.activity.requestReplies(false);
    }
}
