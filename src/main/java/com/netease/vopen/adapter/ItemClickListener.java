/*
 * Click handler tied to one row position that reports a whole-row click to the SubscribeAddAdapter
 * listener, with 0 in place of a view id.
 */
package com.netease.vopen.adapter;

import android.view.View;

class ItemClickListener implements View.OnClickListener {

    final int position;
    final SubscribeAddAdapter handler;

    ItemClickListener(SubscribeAddAdapter handler, int position) {
        this.handler = handler;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        handler.listener.onSubscribeAction(position, 0);
    }

}
