/*
 * Click handler for a reply's avatar that forwards the reply to the TalkReplyAdapter listener, but
 * only when the reply has a non-empty sender id and a listener is set.
 */
package com.netease.vopen.adapter;

import android.text.TextUtils;
import android.view.View;

import com.netease.vopen.beans.TalkReplyInfo;

class ReplyItemClickListener implements View.OnClickListener {

    final TalkReplyAdapter adapter;
    final TalkReplyInfo reply;

    ReplyItemClickListener(TalkReplyAdapter adapter, TalkReplyInfo reply) {
        this.adapter = adapter;
        this.reply = reply;
    }

    @Override
    public void onClick(View v) {
        if (!TextUtils.isEmpty(reply.userIdFrom) && adapter.replyListener != null) {
            adapter.replyListener.onReplyClick(reply);
        }
    }

}
