/*
 * When a reply row is tapped, chooses whom the user will reply to and opens the reply input. The
 * row id is used directly as an index into the activity's replies.
 */
package com.netease.vopen.activity;

import android.view.View;
import android.widget.AdapterView;

import com.netease.vopen.app.VopenApp;

class TalkReplyItemClickListener implements AdapterView.OnItemClickListener {
    final TalkReplyDetailActivity activity;

    TalkReplyItemClickListener(TalkReplyDetailActivity talkReplyDetailActivity) {
        this.activity = talkReplyDetailActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long id) {
        // A tap is ignored if the id is -1, if a reply is already in progress, if the id is past
        // the end of replies, or if the row is already the current target.
        if (id != -1 && !this.activity.isReplying && id < ((long) this.activity.replies.size()) && this.activity.replyAdapter.getReply((int) id) != this.activity.replyTarget) {
            // Tapping one of the user's own replies (matched by nickname) clears the target
            // instead of replying to oneself.
            if (this.activity.replyAdapter.getReply((int) id).userNameFrom.equals(VopenApp.getUserNickname())) {
                this.activity.replyTarget = null;
            } else {
                this.activity.replyTarget = this.activity.replyAdapter.getReply((int) id);
            }
            this.activity.enterReplyMode();
        }
    }
}
