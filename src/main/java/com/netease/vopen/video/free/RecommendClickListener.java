/*
 * Click handler for one recommendation row that passes its captured ContentInfo to the
 * DetailAdapter's listener, and does nothing while none is set.
 */
package com.netease.vopen.video.free;

import android.view.View;

import com.netease.vopen.beans.ContentInfo;

class RecommendClickListener implements View.OnClickListener {

    final ContentInfo info;
    final DetailAdapter adapter;

    RecommendClickListener(DetailAdapter adapter, ContentInfo info) {
        this.adapter = adapter;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.onContentClick(info);
        }
    }
}
