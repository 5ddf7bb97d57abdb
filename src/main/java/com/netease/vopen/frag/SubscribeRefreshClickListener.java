/*
 * Click handler that reloads the subscription detail by calling requestDetail(true) on the owning
 * fragment.
 */
package com.netease.vopen.frag;

import android.view.View;

class SubscribeRefreshClickListener implements View.OnClickListener {
    final SubscribeDetailFragment fragment;

    SubscribeRefreshClickListener(SubscribeDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.requestDetail(true);
    }
}
