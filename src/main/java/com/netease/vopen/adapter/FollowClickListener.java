/*
 * Forwards a follow-button click for one friend to the owning adapter's follow listener, reading
 * it at click time so later listener changes apply.
 */
package com.netease.vopen.adapter;

import android.view.View;

import com.netease.vopen.beans.FriendsBean;

class FollowClickListener implements View.OnClickListener {
    final FriendsAdapter owner;
    final FriendsBean bean;

    FollowClickListener(FriendsAdapter owner, FriendsBean bean) {
        this.owner = owner;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        if (owner.followListener != null) {
            owner.followListener.onFollowClick(bean);
        }
    }
}
