/*
 * Click handler for one directory item that passes its captured video to the adapter's
 * OnVideoClickListener.
 */
package com.netease.vopen.video.free;

import android.view.View;

import com.netease.vopen.beans.VideoBean;

class DirItemClickListener implements View.OnClickListener {

    final VideoBean video;
    final DirItemAdapter adapter;

    DirItemClickListener(DirItemAdapter adapter, VideoBean video) {
        this.adapter = adapter;
        this.video = video;
    }

    @Override
    public void onClick(View v) {
        // The listener is read at click time; while none is set, the click has no effect.
        if (adapter.listener != null) {
            adapter.listener.onItemClick(video);
        }
    }
}
