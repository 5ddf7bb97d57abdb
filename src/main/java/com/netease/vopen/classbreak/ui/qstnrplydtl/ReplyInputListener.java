/*
 * When the input bar sends, disables the send button so it cannot be tapped again while sending,
 * then asks the activity to send to its current replyTarget. The typed message string is not
 * passed along.
 */
package com.netease.vopen.classbreak.ui.qstnrplydtl;

import com.netease.vopen.classbreak.ui.qstnrplydtl.holder.ReplyInputBar;

class ReplyInputListener implements ReplyInputBar.ReplySendListener {
    final QstnRplyDtlActivity activity;

    ReplyInputListener(QstnRplyDtlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMessageSend(String message) {
        this.activity.inputBar.getSendButton().setEnabled(false);
        this.activity.sendComment(this.activity.replyTarget);
    }
}
