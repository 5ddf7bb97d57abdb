package com.netease.vopen.feature.audio.db;

import android.content.Context;

import com.netease.vopen.db.DbUtils;
import com.netease.vopen.db.DownloadDatabase;

/**
 * Play positions of audio lessons, kept with the other play records (one row a course and lesson).
 */
public class AudioRecordDao {

    /**
     * The record of lesson pNumber of audio course pid, or null when it was never played.
     */
    public static DownloadDatabase.PlayRecord getRecord(Context context, String pid, int pNumber) {
        return DbUtils.getPlayProgress(context, pid, pNumber);
    }

    /**
     * Whether audio course pid has a play record; the rows keep no content id, so the course decides.
     */
    public static boolean hasAudioRecord(Context context, String pid, String contentId) {
        return !DbUtils.getPlayProgressList(context, pid).isEmpty();
    }
}
