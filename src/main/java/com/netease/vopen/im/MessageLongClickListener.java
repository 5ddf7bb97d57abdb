/*
 * Opens the fragment's message menu for the long-pressed chat row. Returning true marks the long
 * press as handled.
 */
package com.netease.vopen.im;

import android.view.View;
import android.widget.AdapterView;

import com.netease.vopen.im.beans.IMMessage;

class MessageLongClickListener implements AdapterView.OnItemLongClickListener {
    final MessageFragment fragment;

    MessageLongClickListener(MessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions are one ahead of adapter indexes, for example position 1 reads adapter
        // entry 0.
        IMMessage msg = fragment.messageAdapter.getMessage(position - 1);
        fragment.showMessageMenu(msg);
        return true;
    }
}
