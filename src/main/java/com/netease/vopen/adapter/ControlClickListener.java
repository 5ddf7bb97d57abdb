/*
 * Click handler tied to one row position that reports a control-button click to the
 * SubscribeAddAdapter listener, passing the position and the button's view id.
 */
package com.netease.vopen.adapter;

import android.view.View;

import com.netease.vopen.R;

class ControlClickListener implements View.OnClickListener {

    final int position;
    final SubscribeAddAdapter handler;

    ControlClickListener(SubscribeAddAdapter handler, int position) {
        this.handler = handler;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        handler.listener.onSubscribeAction(position, R.id.btn_control_layout);
    }

}
