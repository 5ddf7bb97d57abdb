/*
 * Click handler created on each bind for a received message's avatar. It opens the friend home
 * page for that message's sender id, started with the adapter's context.
 */
package com.netease.vopen.im.adapter;

import android.view.View;

import com.netease.vopen.im.beans.IMMessage;
import com.netease.vopen.mycenter.activity.PCFriendsHomePageActivity;

class LeftAvatarClickListener implements View.OnClickListener {
    final MessageAdapter adapter;
    final IMMessage message;

    LeftAvatarClickListener(MessageAdapter adapter, IMMessage message) {
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        PCFriendsHomePageActivity.start(adapter.context, message.getFromUserId());
    }
}
