/*
 * Receives live chat messages and acts only on those from the fragment's current peer. Each one is
 * marked read in the local message list store, appended to the adapter, and either scrolled into
 * view or counted in an unread tip.
 */
package com.netease.vopen.im;

import android.view.View;

import com.netease.vopen.db.message.MsgListDao;
import com.netease.vopen.im.beans.IMMessage;
import com.netease.vopen.im.callback.MessageCallback;
import com.netease.vopen.im.types.ReadStatus;

class IncomingMessageHandler implements MessageCallback {
    final MessageFragment fragment;

    IncomingMessageHandler(MessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMessageReceived(IMMessage msg) {
        // Only messages from the current chat partner
        if (msg.getFromUserId().equals(fragment.peerUserId)) {
            MsgListDao.getInstance().updateReadStatus(msg.getUid(), ReadStatus.READ);
            // Update message list
            fragment.messageAdapter.addMessage(msg);

            // At the bottom, the list jumps to the last row and clears the counter. Otherwise the
            // counter grows, so two messages arriving while scrolled up show 2 in the tip.
            if (fragment.atBottom) {
                fragment.listView.getRefreshableView().setSelection(fragment.messageAdapter.getCount() - 1);
                fragment.unreadCount = 0;
                fragment.newMessageTip.setVisibility(View.GONE);
            } else {
                fragment.unreadCount += 1;
                fragment.newMessageTip.setText(fragment.unreadCount + "条新消息");
                fragment.newMessageTip.setVisibility(View.VISIBLE);
            }
        }
    } // End of onMessageReceived
} // End of class IncomingMessageHandler
