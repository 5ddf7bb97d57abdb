/*
 * Click handler for the avatar on the logged-in user's own messages. It opens the friend home page
 * for the message's sender id, which on these rows equals the user's e-mail.
 */
package com.netease.vopen.im.adapter;

import android.view.View;

import com.netease.vopen.im.beans.IMMessage;
import com.netease.vopen.mycenter.activity.PCFriendsHomePageActivity;

class RightAvatarClickListener implements View.OnClickListener {
    final MessageAdapter adapter;
    final IMMessage message;

    RightAvatarClickListener(MessageAdapter adapter, IMMessage message) {
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        PCFriendsHomePageActivity.start(adapter.context, message.getFromUserId());
    }
}
