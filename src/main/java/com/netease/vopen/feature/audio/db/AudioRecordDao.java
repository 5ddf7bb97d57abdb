package com.netease.vopen.feature.audio.db;

import android.content.Context;

import com.netease.vopen.db.DbUtils;
import com.netease.vopen.db.DownloadDatabase;
import com.netease.vopen.feature.audio.beans.CollectInfoItem;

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

    /**
     * Whether audio course plid is among the locally stored (collected) courses.
     */
    public static boolean isStored(Context context, String plid) {
        for (CollectInfoItem item : DbUtils.getCollectCourses(context)) {
            if (plid != null && plid.equals(item.plid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether audio mid of course pid is locally stored; stored audios are kept by mid (DbUtils.addAudioCollect).
     */
    public static boolean queryStore(Context context, String pid, String mid) {
        return DbUtils.isCollected(context, mid);
    }
}
