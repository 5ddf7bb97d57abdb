/*
 * Handles a tap on a subscription row's control button by passing the row position it was built
 * with, together with the button's id, to the adapter's listener.
 */
package com.netease.vopen.adapter;

import android.view.View;

import com.netease.vopen.R;

 class SubscribeClickListener implements View.OnClickListener {
    final MySubscribeAdapter adapter;
    final int position;

    SubscribeClickListener(MySubscribeAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.listener.onItemAction(position, R.id.btn_control);
    }
}
