/*
 * Click handler for the directory row's more action, forwarded at click time to the
 * DetailAdapter's listener when one is set.
 */
package com.netease.vopen.video.free;

import android.view.View;

class MoreClickListener implements View.OnClickListener {

    final DetailAdapter adapter;

    MoreClickListener(DetailAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.onMoreClick();
        }
    }
}
