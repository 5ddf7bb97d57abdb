package com.netease.vopen.adapter;

import android.view.View;

/**
 * Forwards a message-row click to the adapter's listener. Does nothing while no listener is set.
 */
class ContentClickListener implements View.OnClickListener {

    final PushHistoryAdapter.ContentViewHolder holder;
    final PushHistoryAdapter adapter;

    ContentClickListener(PushHistoryAdapter a, PushHistoryAdapter.ContentViewHolder h) {
        adapter = a;
        holder = h;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null)
            adapter.listener.onItemClick(holder.message);
    }
}
