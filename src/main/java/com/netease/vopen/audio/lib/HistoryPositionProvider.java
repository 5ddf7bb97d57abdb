/*
 * Works out the resume position for a track when the player asks for one. The track's local-source
 * value decides whether a saved position is looked up at all. The saved position comes from the
 * playback controller's progress reporter. Any rejected case or failed lookup yields 0.
 */
package com.netease.vopen.audio.lib;

import android.support.v4.media.MediaMetadataCompat;

import com.netease.vopen.audio.lib.player.AudioPlayer;
import com.netease.vopen.audio.lib.playlist.AudioPlaylistManager;
import com.netease.vopen.beans.IMediaBean;
import com.netease.vopen.db.VopenDbApi;
import com.netease.vopen.crash.Logger;

/**
 * <h1>音频当前播放位置回调</h1>
 * */
class HistoryPositionProvider implements AudioPlayer.PlayerStateListener {
    final PlaybackController owner;


    HistoryPositionProvider(PlaybackController owner) {
        this.owner = owner;
    }

    @Override
    public int getSavedPosition(String mediaId) {
        int position = 0;
        IMediaBean mediaBean = AudioPlaylistManager.getInstance().getMediaById(mediaId);
        if (mediaBean.getLocalFrom() == 1
                || mediaBean.getLocalFrom() == 2) {
            return position;
        }
        // Together with the check above, only local-source values 0 and 3 go on to the lookup;
        // every other value starts from 0.
        if (mediaBean.getLocalFrom() != 0 && mediaBean.getLocalFrom() != 3) {
            return position;
        }
        try {
            // The lookup keys on the id and track number in the playlist's current metadata, not
            // on the mediaId argument.
            MediaMetadataCompat metadata = AudioPlaylistManager.getInstance().getCurrentMetadata();
            String id = metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID);
            int trackNo = (int) metadata.getLong(MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER);
            VopenDbApi.PlayPosition play = owner.progressReporter
                    .getPlayPosition(id, trackNo);
            // With no stored record the position stays 0, and any exception in this block is
            // swallowed, so it also returns 0.
            if (play != null) {
                position = play.playPosition;
                Logger.debug(PlaybackController.TAG, "history " + position);
            }
        } catch (Exception e) {
        }
        return position;
    }
}
