/*
 * Handles clicks on the top card's image and action button: it reads the BreakInfo that getView
 * stored in the clicked view's tag and passes it to the adapter's listener, if one is set.
 */
package com.netease.vopen.adapter;

import android.view.View;

import com.netease.vopen.beans.BreakInfo;

class CardItemClickListener implements View.OnClickListener {

    final BreakCardAdapter adapter;

    CardItemClickListener(BreakCardAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.onCardClicked((BreakInfo) v.getTag());
        }
    }
}
