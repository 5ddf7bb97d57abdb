/*
 * On a retry tap, asks the fragment to fetch its data again, then notifies its retry listener if
 * one is set.
 */
package com.netease.vopen.classbreak.ui.topicdetail;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final TopicContentFragment fragment;

    RetryClickListener(TopicContentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.fetchData(true);
        // The null check lets the fragment work without a retry listener.
        if (fragment.retryListener != null) {
            fragment.retryListener.onRetry();
        }
    }
}
