/*
 * Click handler that shows the loading view and then calls requestData(true), the same reload that
 * pull-to-refresh uses.
 */
package com.netease.vopen.frag;

import android.view.View;

class StoreClearClickListener implements View.OnClickListener {
    final StoreFragment fragment;

    StoreClearClickListener(StoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.loadingView.showLoading();
        fragment.requestData(true);
    }
}
