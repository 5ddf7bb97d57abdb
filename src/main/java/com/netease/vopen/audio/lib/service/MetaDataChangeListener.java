package com.netease.vopen.audio.lib.service;

import android.support.v4.media.MediaMetadataCompat;

import com.netease.vopen.audio.lib.playlist.AudioPlaylistManager;
import com.netease.vopen.db.VopenDbApi;
import com.netease.vopen.request2.StatsReporter;
import com.netease.vopen.crash.Logger;

/**
 * 专辑/内容更新时，将其传给Session
 */

class MetaDataChangeListener implements AudioPlaylistManager.MetadataListener {
    final AudioService service;

    MetaDataChangeListener(AudioService service) {
        this.service = service;
    }

    @Override
    public void onMetadataChanged(MediaMetadataCompat metadata) {
        Logger.debug(AudioService.TAG, "onMetaDataChanged");
        // The session receives the metadata first, so its controllers see the new item.
        service.mediaSession.setMetadata(metadata);
        String mediaId = metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID);
        // The track-number field is used as the preview flag in the position lookup.
        int isPreview = (int) metadata.getLong(MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER);
        // This reads the same media-id key, so both ids passed to reportPlay are equal.
        String preVid = metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID);
        VopenDbApi.PlayPosition pos = service.recorder.findPosition(mediaId, isPreview);
        StatsReporter.reportPlay(mediaId, preVid, 6, 0, 1);
        // With no saved position for this id and flag, the recorder restarts at 0.
        if (pos == null){
            service.recorder.resetPosition(0);
        }
    }
}
