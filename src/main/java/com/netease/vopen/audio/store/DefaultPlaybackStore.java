/*
 * Saves progress for whatever audio AudioPlaylistManager holds as current at call time, so callers
 * must save before they change it; reads go by album id and lesson number. saveRecord reads the
 * existing row for those keys and then updates it or inserts a new one. On each save it refreshes
 * the mid, position, playlist size, length and time.
 */
package com.netease.vopen.audio.store;

import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.audio.lib.playlist.AudioPlaylistManager;
import com.netease.vopen.beans.IMediaBean;
import com.netease.vopen.db.DbUtils;
import com.netease.vopen.db.DownloadDatabase;

/**
 * Keeps the progress in the play-record table, keyed by the album id and the lesson number of
 * AudioPlaylistManager's current audio.
 */
public class DefaultPlaybackStore implements PlaybackStore {

    @Override
    public DownloadDatabase.PlayRecord getDownloadRecord(String pid, int pNumber) {
        return DbUtils.getPlayProgress(VopenApplicationLike.context(), pid, pNumber);
    }

    @Override
    public void saveRecord(int position) {
        IMediaBean media = AudioPlaylistManager.getInstance().getCurrentMedia();
        // With no current audio, nothing is saved.
        if (media == null) {
            return;
        }
        DownloadDatabase.PlayRecord record = getDownloadRecord(media.getPid(), media.getPNumber());
        boolean exists = record != null;
        // A new record takes the keys it will later be found by; an existing one keeps its own.
        if (!exists) {
            record = new DownloadDatabase.PlayRecord();
            record.courseId = media.getPid();
            record.videoIndex = media.getPNumber();
        }
        record.mid = media.getMid();
        record.playPosition = position;
        record.videoCount = AudioPlaylistManager.getInstance().getMediaCount();
        record.videoLength = media.getDurationInt();
        // The save time, in milliseconds since the epoch.
        record.playDate = System.currentTimeMillis();
        if (exists) {
            DownloadDatabase.updatePlayRecord(VopenApplicationLike.context(), record);
        } else {
            DownloadDatabase.insertPlayRecord(VopenApplicationLike.context(), record);
        }
    }
}
