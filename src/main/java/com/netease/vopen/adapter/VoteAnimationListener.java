/*
 * Animation callback that re-enables a vote row's tap area once the check animation from
 * playVoteAnimation ends; its start and repeat callbacks do nothing.
 */
package com.netease.vopen.adapter;

import android.view.animation.Animation;

class VoteAnimationListener implements Animation.AnimationListener {

    final VoteAdapter.VoteViewHolder holder;

    VoteAnimationListener(VoteAdapter.VoteViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        holder.voteLayout.setEnabled(true);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

}
