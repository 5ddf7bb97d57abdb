package com.netease.vopen.share.base;

/**
 * Hears each channel picked in the share panel; status is the channel's place in SharePlatform
 * (7 = make a picture, 8 = save to the album: the host does those itself).
 */
public interface ShareStatusListener {
    void onShareStatus(int status);
}
