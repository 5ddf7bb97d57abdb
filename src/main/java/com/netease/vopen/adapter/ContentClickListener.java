/*
 * Forwards a tap on a push message row to the adapter's item listener, passing the message the
 * holder carries at tap time; does nothing without a listener.
 */
package com.netease.vopen.adapter;

import android.view.View;

class ContentClickListener implements View.OnClickListener {

    final PushHistoryAdapter.ContentViewHolder holder;
    final PushHistoryAdapter adapter;

    ContentClickListener(PushHistoryAdapter adapter, PushHistoryAdapter.ContentViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null)
            adapter.listener.onItemClick(holder.message);
    }
}
