/*
 * Retry button handler that reloads the subscription list from its first page.
 */
package com.netease.vopen.frag;

import android.view.View;

class MySubscribeRefreshClickListener implements View.OnClickListener {

    final MySubscribeFragment mySubscribeFragment;

    MySubscribeRefreshClickListener(MySubscribeFragment fragment) {
        mySubscribeFragment = fragment;
    }

    @Override
    public void onClick(View arg0) {
        // The loading view is shown before the request, so the user sees progress while the list
        // is empty.
        mySubscribeFragment.loadingView.showLoading();
        mySubscribeFragment.requestPage(true);
    }
}
