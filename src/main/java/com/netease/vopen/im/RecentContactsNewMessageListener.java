/*
 * Reloads the fragment's recent-conversation list every time a message is received, whoever it
 * comes from.
 */
package com.netease.vopen.im;

import com.netease.vopen.im.beans.IMMessage;
import com.netease.vopen.im.callback.MessageCallback;

class RecentContactsNewMessageListener implements MessageCallback {
    final RecentContactsFragment fragment;

    RecentContactsNewMessageListener(RecentContactsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMessageReceived(IMMessage message) {
        fragment.reloadConversations();
    }
}
