/*
 * Switches a live stream to another CDN URL, but only while the player is unprepared, no switch
 * has happened yet, the URL is flagged live and more than one CDN exists.
 */
package com.netease.neliveplayer;

final class CdnSwitchTask implements Runnable {
    private NEMediaPlayer player;

    CdnSwitchTask(NEMediaPlayer player) {
        this.player = player;
    }

    @Override
    public final void run() {
        if (!NEMediaPlayer.mPrepared && !NEMediaPlayer.urlSwitched && NEMediaPlayer.isNeteaseLiveURL && NEMediaPlayer.cdnCount > 1) {
            player.switchMultiLiveCdnUrl();
        }
    }
}
