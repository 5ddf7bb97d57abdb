/*
 * Handles the reply to the saved-progress request made when the main video is prepared. A 200
 * response with a record sets the fragment's resume position, and each reply then hands the player
 * to configPlayInfor.
 */
package com.netease.vopen.video.free;

import android.media.MediaPlayer;
import android.os.Bundle;

import com.netease.vopen.beans.RecordBean;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.callback.NetworkCallback;

class AdVideoRecordCallback implements NetworkCallback {

    final PreparedListener preparedListener;
    final MediaPlayer player;

    AdVideoRecordCallback(PreparedListener preparedListener, MediaPlayer player) {
        this.preparedListener = preparedListener;
        this.player = player;
    }

    @Override
    public void onPreExecute(int requestId) {

    }

    @Override
    public void networkCallBack(int requestId,
                                Bundle param, NetResponse response) {
        if (response.code == 200) {
            RecordBean record = response.parseData(RecordBean.class);
            // playedTime is in seconds while playPosition is in milliseconds, so a record of 95
            // seconds resumes at 95000.
            if (record != null)
                preparedListener.fragment.playPosition = record.playedTime * 1000;
        }
        // This sits outside the success check, so playback is still configured on a non-200 code
        // or a null record; a cancelled request skips it.
        preparedListener.fragment.configPlayInfor(player);
    }

    @Override
    public void onCancelled(int requestId) {

    }
}
