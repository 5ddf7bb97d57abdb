/*
 * Tap handler for a vote row that acts only in the voting phase and only when a listener is set.
 * If the listener's onVote accepts the option, the row plays its check animation; otherwise its
 * icon reverts to unchecked.
 */
package com.netease.vopen.adapter;

import android.view.View;

import com.netease.vopen.R;
import com.netease.vopen.beans.VoteInfo;

class VoteClickListener implements View.OnClickListener {

    final VoteAdapter adapter;
    final VoteInfo info;
    final VoteAdapter.VoteViewHolder holder;

    VoteClickListener(VoteAdapter adapter, VoteInfo info, VoteAdapter.VoteViewHolder holder) {
        this.adapter = adapter;
        this.info = info;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (!adapter.showResult && adapter.listener != null) {
            if (adapter.listener.onVote(info)) {
                holder.playVoteAnimation();
            } else {
                holder.voteIcon.setImageResource(R.drawable.icon_vote_normal);
            }
        }
    }

}
