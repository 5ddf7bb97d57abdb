/*
 * Handles the network reply that carries the saved playback record, then seeks the native player
 * to that point.
 */
package com.netease.vopen.audio.lib.player;

import android.os.Bundle;

import com.netease.vopen.beans.RecordBean;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.callback.NetworkCallback;

class RecordSeekCallback implements NetworkCallback {
    final AudioPlayer player;

    RecordSeekCallback(AudioPlayer player) {
        this.player = player;
    }

    @Override
    public void onPreExecute(int requestCode) {
    }

    @Override
    public void networkCallBack(int requestCode, Bundle params, NetResponse response) {
        // A 200 reply with a record sets seekPosition from playedTime in seconds, so 75 becomes
        // 75000 ms. Any other reply keeps the existing seekPosition, and the seek below still
        // runs.
        if (response.code == 200) {
            RecordBean bean = response.parseData(RecordBean.class);
            if (bean != null) {
                player.seekPosition = bean.playedTime * 1000;
            }
        }
        if (player.livePlayer != null) {
            // A resume point within the last 5 seconds restarts from 0. With a 300000 ms duration,
            // a saved 297000 ms leaves 3000 ≤ 5000, so playback starts at the beginning.
            if (player.livePlayer.getDuration() - player.seekPosition <= 5 * 1000) {
                player.seekPosition = 0;
            }
            player.livePlayer.seekTo(player.seekPosition);
        }
    }

    @Override
    public void onCancelled(int requestCode) {

    }
}
