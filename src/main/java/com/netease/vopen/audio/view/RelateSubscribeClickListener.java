/*
 * Opens SubscribeDetailActivity with the AudioRelateSubView's subscribe id on click, and does
 * nothing while host.info is null.
 */
package com.netease.vopen.audio.view;

import android.view.View;

import com.netease.vopen.activity.SubscribeDetailActivity;

class RelateSubscribeClickListener implements View.OnClickListener {

    final AudioRelateSubView host;

    RelateSubscribeClickListener(AudioRelateSubView host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        if (host.info != null) {
            SubscribeDetailActivity.start(host.getContext(), host.info.getSubscribeId());
        }
    }
}
