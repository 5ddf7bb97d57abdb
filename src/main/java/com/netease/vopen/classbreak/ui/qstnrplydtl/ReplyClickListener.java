/*
 * Click handler tied to one reply: each click passes that reply to the adapter's listener through
 * onReplySelected.
 */
package com.netease.vopen.classbreak.ui.qstnrplydtl;

import android.view.View;

import com.netease.vopen.classbreak.bean.QstnReplayBean;

class ReplyClickListener implements View.OnClickListener {
    final ReplyDetailAdapter owner;
    final QstnReplayBean reply;

    ReplyClickListener(ReplyDetailAdapter owner, QstnReplayBean reply) {
        this.owner = owner;
        this.reply = reply;
    }

    @Override
    public void onClick(View v) {
        // The listener is read at click time, not at construction, so a click while it is null
        // does nothing.
        if (owner.listener != null) {
            owner.listener.onReplySelected(reply);
        }
    }
}
