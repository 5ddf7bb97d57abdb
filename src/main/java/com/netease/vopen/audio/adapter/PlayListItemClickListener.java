/*
 * Row click handler: when the row's media differs by reference from the adapter's playingMedia, it
 * becomes the playing media and every row is redrawn, then the optional selection listener
 * receives that media.
 */
package com.netease.vopen.audio.adapter;

import android.view.View;

class PlayListItemClickListener implements View.OnClickListener {

    final PlayListAdapter.PlayListViewHolder holder;
    final PlayListAdapter outer;

    PlayListItemClickListener(PlayListAdapter adapter, PlayListAdapter.PlayListViewHolder holder) {
        this.outer = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (outer.playingMedia != holder.media) {
            outer.playingMedia = holder.media;
            outer.notifyDataSetChanged();
        }
        if (outer.mediaSelectedListener != null) {
            outer.mediaSelectedListener.onMediaSelected(holder.media);
        }
    }
}
