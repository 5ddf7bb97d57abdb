/*
 * Handles a tap on a row's status area by passing the position captured at bind time to the
 * adapter's playListListener, which must be set before any tap.
 */
package com.netease.vopen.audio.collect;

import android.view.View;

class PositionClickListener implements View.OnClickListener {
    final CollectAdapter.AudioViewHolder holder;
    final int position;

    PositionClickListener(CollectAdapter.AudioViewHolder holder, int position) {
        super();
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        this.holder.getAdapter().playListListener.onClick(this.position);
    }
}
