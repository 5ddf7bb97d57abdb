/*
 * Runs the manager's mobile-data check on every connectivity change, unless the playlist's current
 * item is cached by pid and part number, in which case nothing is checked.
 */
package com.netease.vopen.audio.playback;

import com.netease.vopen.beans.IMediaBean;
import com.netease.vopen.audio.lib.playlist.AudioPlaylistManager;
import com.netease.vopen.util.net.monitor.NetworkMonitor2;

class MobileNetworkListener implements NetworkMonitor2.NetworkChangeListener {
    final PlaybackManager manager;

    MobileNetworkListener(PlaybackManager manager) {
        this.manager = manager;
    }

    @Override
    public void onNetworkChanged() {
        IMediaBean oldBean = AudioPlaylistManager.getInstance().getCurrentMedia();
        if(oldBean != null && AudioPlaylistManager.getInstance().isCached(oldBean.getPid(), oldBean.getPNumber())) return;
        manager.checkMobileNetwork();
    }
}
