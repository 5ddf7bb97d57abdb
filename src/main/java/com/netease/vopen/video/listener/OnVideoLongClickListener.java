/*
 * Long-click callback receiving a PlayerControl and two ints, returning boolean.
 */
package com.netease.vopen.video.listener;

import com.netease.vopen.video.PlayerControl;

public interface OnVideoLongClickListener {

    public boolean onVideoLongClick(PlayerControl v, int width, int broadcastCount);

}
