/*
 * On pull-to-refresh, asks the message cache for up to 20 history messages with the peer user,
 * anchored on the first message the adapter holds.
 */
package com.netease.vopen.im;

import android.widget.ListView;

import com.netease.vopen.im.beans.IMMessage;
import com.netease.vopen.im.cache.MessageCache;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;

class MessageRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    final MessageFragment fragment;

    MessageRefreshListener(MessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // The anchor stays null when the adapter is empty, so the request is made with no anchor
        // message.
        IMMessage anchor = null;
        if (fragment.messageAdapter.getCount() > 0) {
            anchor = fragment.messageAdapter.getMessage(0);
        }
        MessageCache.getInstance().loadHistory(fragment.peerUserId, anchor, 20);
    }
}
