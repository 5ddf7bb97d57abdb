/*
 * Passes a video picked from the directory item list straight to the directory view's video-choose
 * callback, without changing it.
 */
package com.netease.vopen.video.free.view;

import com.netease.vopen.beans.VideoBean;
import com.netease.vopen.video.free.DirItemAdapter;

class DirVideoSelectListener implements DirItemAdapter.DirItemClickListener {

    final DirView dirView;

    DirVideoSelectListener(DirView dirView) {
        this.dirView = dirView;
    }

    @Override
    public void onVideoClick(VideoBean data) {
        dirView.onVideoChooseListener.onVideoChoose(data);
    }
}
