/*
 * Handles footer retries: each click is forwarded to whatever retryListener the footer holder has
 * at that moment, and skipped when none is set.
 */
package com.netease.vopen.adapter;

import android.view.View;

class RetryClickListener implements View.OnClickListener {

    final ChatAdapter.FooterHolder holder;

    RetryClickListener(ChatAdapter.FooterHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (holder.retryListener != null) {
            holder.retryListener.onClick(v);
        }
    }
}
