/*
 * Handles a page of older chat messages. It reverses the page in place, prepends it to the
 * adapter, then posts separate tasks that end the pull-to-refresh and scroll past the new rows; an
 * empty result only ends the refresh.
 */
package com.netease.vopen.im;

import android.os.Handler;

import com.netease.vopen.im.beans.IMMessage;
import com.netease.vopen.im.callback.MessageListCallback;

import java.util.Collections;
import java.util.List;

class ChatLoadCallback implements MessageListCallback {
    final MessageFragment fragment;

    ChatLoadCallback(MessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMessagesLoaded(List<IMMessage> messages) {
        Collections.reverse(messages);
        fragment.messageAdapter.prependMessages(messages);

        new Handler().post(new RefreshCompleteTask(this));

        fragment.listView.getRefreshableView().post(
                new ScrollToBottomTask(this, messages));
    }

    @Override
    public void onEmpty() {
        // Just refresh
        new Handler().post(new RefreshAfterFailTask(this));
    }
} // End of class ChatLoadCallback
