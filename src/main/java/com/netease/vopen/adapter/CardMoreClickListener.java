/*
 * Handles clicks on the trailing card's more button by calling onMoreClicked on the adapter's
 * listener, if one is set.
 */
package com.netease.vopen.adapter;

import android.view.View;

class CardMoreClickListener implements View.OnClickListener {

    final BreakCardAdapter adapter;

    CardMoreClickListener(BreakCardAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.onMoreClicked();
        }
    }
}
