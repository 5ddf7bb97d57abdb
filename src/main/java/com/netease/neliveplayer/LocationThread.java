/*
 * Fetches the device location on its own thread into the player's mLocation, and skips this when
 * mDeviceInfo is null.
 */
package com.netease.neliveplayer;

final class LocationThread extends Thread {
    private NEMediaPlayer player;

    LocationThread(NEMediaPlayer player) {
        this.player = player;
    }

    @Override
    public final void run() {
        if (player.mDeviceInfo != null) {
            player.mLocation = player.mDeviceInfo.getLocation();
        }
    }
}
