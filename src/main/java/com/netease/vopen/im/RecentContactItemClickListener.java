/*
 * Opening a recent conversation marks its message read and redraws the list so the unread dot
 * disappears. It then opens the chat with that user's id, name and photo.
 */
package com.netease.vopen.im;

import android.view.View;
import android.widget.AdapterView;

import com.netease.vopen.im.beans.IMMessage;
import com.netease.vopen.im.types.ReadStatus;

class RecentContactItemClickListener implements AdapterView.OnItemClickListener {
    final RecentContactsFragment fragment;

    RecentContactItemClickListener(RecentContactsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position is one ahead of the adapter index, so position 1 reads adapter entry
        // 0.
        IMMessage msg = fragment.adapter.getMessage(position - 1);
        msg.setReadStatus(ReadStatus.READ);
        fragment.adapter.notifyDataSetChanged();
        MessageFragment.openChat(msg.getUid(), msg.getUsername(), msg.getPhoto());
    }
}
