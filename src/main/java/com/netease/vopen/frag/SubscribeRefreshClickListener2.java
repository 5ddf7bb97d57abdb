/*
 * Handles retry clicks on the subscription list: it shows the loading state, then requests the
 * list again with the refresh flag true.
 */
package com.netease.vopen.frag;

import android.view.View;

class SubscribeRefreshClickListener2 implements View.OnClickListener {

    final SubscribeListFragment f;

    SubscribeRefreshClickListener2(SubscribeListFragment f) {
        this.f = f;
    }

    @Override
    public void onClick(View v) {
        f.loadingView.showLoading();
        f.requestList(true);
    }
}
