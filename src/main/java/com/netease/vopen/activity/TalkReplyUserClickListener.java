/*
 * When a name in a reply is tapped, opens that reply author's home page.
 */
package com.netease.vopen.activity;

import com.netease.vopen.adapter.TalkReplyAdapter;
import com.netease.vopen.beans.TalkReplyInfo;

class TalkReplyUserClickListener implements TalkReplyAdapter.ReplyClickListener {
    final TalkReplyDetailActivity activity;

    TalkReplyUserClickListener(TalkReplyDetailActivity talkReplyDetailActivity) {
        this.activity = talkReplyDetailActivity;
    }

    @Override
    public void onReplyClick(TalkReplyInfo reply) {
        // Uses the id of the user who wrote the reply (userIdFrom), not the user being replied to.
        this.activity.openUserHomePage(reply.userIdFrom);
    }
}
