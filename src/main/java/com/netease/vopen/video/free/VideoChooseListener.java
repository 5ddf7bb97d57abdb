/*
 * Forwards an episode picked in the directory row to the DetailAdapter's listener as
 * onVideoChoose, and does nothing while no listener is set.
 */
package com.netease.vopen.video.free;

import com.netease.vopen.beans.VideoBean;
import com.netease.vopen.video.free.view.DirView;

class VideoChooseListener implements DirView.OnVideoChooseListener {

    final DetailAdapter adapter;

    VideoChooseListener(DetailAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onVideoChoose(VideoBean video) {
        if (adapter.listener != null) {
            adapter.listener.onVideoChoose(video);
        }
    }
}
