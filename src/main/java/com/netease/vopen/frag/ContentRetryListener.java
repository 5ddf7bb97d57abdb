package com.netease.vopen.frag;

import android.view.View;

/** The loading view's retry asks for ContentFragment's first page again. */
class ContentRetryListener implements View.OnClickListener {

    final ContentFragment fragment;

    ContentRetryListener(ContentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.loadingView.showLoading();
        fragment.loadData(true);
    }
}
