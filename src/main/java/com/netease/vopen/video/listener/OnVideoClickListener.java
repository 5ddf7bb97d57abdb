/*
 * Callback that receives the clicked PlayerControl.
 */
package com.netease.vopen.video.listener;

import com.netease.vopen.video.PlayerControl;

public interface OnVideoClickListener {

    public void onVideoClick(PlayerControl playerController);

}
