package com.netease.vopen.feature.video;

import com.netease.vopen.beans.VideoBean;
import com.netease.vopen.feature.audio.beans.DetailBean;

/**
 * What a video detail host hands to its fragments: the course, the current video, the next one,
 * and a reload of the page.
 */
public interface VideoDetailCallback {
    DetailBean getDetailBean();

    VideoBean getVideoBean();

    VideoBean getNextVideo();

    void reload();

    void showShareDialog();
}
