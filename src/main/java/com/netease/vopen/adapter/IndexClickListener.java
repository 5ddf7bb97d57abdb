/*
 * Reports a click to the host adapter's listener as a subscribe action for the index fixed at
 * creation, with 0 as the second argument.
 */
package com.netease.vopen.adapter;

import android.view.View;

class IndexClickListener implements View.OnClickListener {

    final int index;
    final SubscribeAddAdapter host;

    IndexClickListener(SubscribeAddAdapter host, int index) {
        this.host = host;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        host.listener.onSubscribeAction(index, 0);
    }
}
