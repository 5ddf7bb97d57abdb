/*
 * Handles actions on reply list rows: tapping a reply or an up entry opens the related user's
 * profile, and a tap on reply content calls sendReplyVote with 5.
 */
package com.netease.vopen.classbreak.ui.qstnrplydtl;

import com.netease.vopen.classbreak.bean.QstnReplayBean;
import com.netease.vopen.classbreak.bean.QstnReplyUpBean;

class ReplyVoteListener implements ReplyListAdapter.ReplyActionListener {
    final QstnRplyDtlActivity activity;

    ReplyVoteListener(QstnRplyDtlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReplySelected(QstnReplayBean reply) {
        this.activity.toUserInfo(reply.getUserIdFrom());
    }

    @Override
    public void onUpReplySelected(QstnReplyUpBean replyUp) {
        this.activity.toUserInfo(replyUp.getUniqId());
    }

    @Override
    public void onReplyContentClick(QstnReplayBean reply) {
        // The isIsVote check stops a reply that is already flagged as voted from being voted on
        // again by repeat taps.
        if (!reply.isIsVote()) {
            this.activity.sendReplyVote(reply, 5);
        }
    }
}
