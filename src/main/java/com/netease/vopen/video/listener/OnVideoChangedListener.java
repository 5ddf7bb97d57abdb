/*
 * Callback that receives a PlayerControl when the video changes.
 */
package com.netease.vopen.video.listener;

import com.netease.vopen.video.PlayerControl;

public interface OnVideoChangedListener {

    public void onVideoChanged(PlayerControl v);
    
}
