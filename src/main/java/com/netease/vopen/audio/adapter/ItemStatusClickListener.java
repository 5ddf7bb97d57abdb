/*
 * Click handler for an item's status area: it passes the item's adapter position to the adapter's
 * playItemListener, then records an analytics click event using the adapter's context.
 */
package com.netease.vopen.audio.adapter;

import android.view.View;

import com.netease.vopen.analytics2.AnalyticsHelper;

class ItemStatusClickListener implements View.OnClickListener{
    final PlayListAdapter.PlayListViewHolder holder;
    final int position;

    ItemStatusClickListener(PlayListAdapter.PlayListViewHolder holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        holder.adapter.playItemListener.onClick(position);
        AnalyticsHelper.trackEvent(holder.adapter.context,"rdp_ldl_click",null);
    }
}
