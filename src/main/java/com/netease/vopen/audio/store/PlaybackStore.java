package com.netease.vopen.audio.store;

import com.netease.vopen.db.DownloadDatabase;

/**
 * Where AudioService keeps the listening progress of the audio it plays.
 */
public interface PlaybackStore {
    DownloadDatabase.PlayRecord getDownloadRecord(String pid, int pNumber);

    /** Saves the given position (ms) as the progress of the current audio. */
    void saveRecord(int position);
}
