/*
 * Handles a tap on a whole row by passing the holder's media to the adapter's item listener, if
 * one is set.
 */
package com.netease.vopen.audio.collect;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
    final CollectAdapter adapter;
    final CollectAdapter.AudioViewHolder holder;

    ItemClickListener(CollectAdapter adapter, CollectAdapter.AudioViewHolder holder) {
        super();
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        if (this.adapter.itemClickListener != null) {
            // The media is read at tap time, not when the listener was created.
            this.adapter.itemClickListener.onItemClick(this.holder.media);
        }
    }
}
