/*
 * Handles clicks on a message row, which get one of these listeners each: it sends the holder's
 * current ChatBean to the item listener saved at the last bind, if there is one.
 */
package com.netease.vopen.adapter;

import android.view.View;

class MessageClickListener implements View.OnClickListener {

    final ChatAdapter.MessageHolder holder;

    MessageClickListener(ChatAdapter.MessageHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (holder.itemClickListener != null) {
            holder.itemClickListener.onChatItemClick(holder.chatBean);
        }
    }
}
