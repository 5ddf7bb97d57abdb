/*
 * Opens SubscribeDetailActivity with the CollectRelateSubView's subscribe id on click, and does
 * nothing while host.info is null.
 */
package com.netease.vopen.audio.view;

import android.view.View;

import com.netease.vopen.activity.SubscribeDetailActivity;

class CollectSubscribeClickListener implements View.OnClickListener {

    final CollectRelateSubView host;

    CollectSubscribeClickListener(CollectRelateSubView host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        if (host.info != null) {
            SubscribeDetailActivity.start(host.getContext(), host.info.getSubscribeId());
        }
    }
}
