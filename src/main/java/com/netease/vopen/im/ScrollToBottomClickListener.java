/*
 * On click, hides the keyboard and jumps the chat list to the adapter's last message. It then
 * clears the unread count and hides the new-message tip, the same as coming to rest at the bottom
 * by scrolling.
 */
package com.netease.vopen.im;

import android.view.View;
import android.widget.ListView;

import com.netease.vopen.util.system.DeviceUtil;

class ScrollToBottomClickListener implements View.OnClickListener {
    final MessageFragment fragment;

    ScrollToBottomClickListener(MessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        DeviceUtil.hideKeyboard(fragment.getContext(), fragment.inputEdit);
        // The pull-to-refresh wrapper holds the actual ListView that receives the selection.
        ListView msgList = (ListView) fragment.listView.getRefreshableView();
        msgList.setSelection(fragment.messageAdapter.getCount() - 1);
        fragment.unreadCount = 0;
        fragment.newMessageTip.setVisibility(View.GONE);
    }
}
