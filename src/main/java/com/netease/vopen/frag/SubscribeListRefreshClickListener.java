/*
 * Click handler that asks the subscription list fragment for data with requestData(false), the
 * same call load-more makes.
 */
package com.netease.vopen.frag;

import android.view.View;

class SubscribeListRefreshClickListener implements View.OnClickListener {
    final SubscribeListFragment fragment;

    SubscribeListRefreshClickListener(SubscribeListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.requestData(false);
    }
}
