package com.netease.vopen.db;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.netease.vopen.audio.bean.AudioDetailBean;
import com.netease.vopen.net.GsonHolder;

/**
 * Reads an album that was stored for offline playback: its detail json in the course table of
 * DownloadDatabase (written by DbUtils.saveAudioDetail).
 */
public class AudioDbHelper {

    /** The stored album detail of plid, or null when none is stored or it can't be read. */
    public static AudioDetailBean queryAudioDetail(Context context, String plid) {
        Cursor cursor = DownloadDatabase.queryCourse(context, plid, null);
        if (cursor == null) {
            return null;
        }
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            String json = cursor.getString(cursor.getColumnIndex("course_content"));
            return TextUtils.isEmpty(json) ? null
                    : GsonHolder.getGson().fromJson(json.trim(), AudioDetailBean.class);
        } catch (RuntimeException e) {
            return null;
        } finally {
            cursor.close();
        }
    }
}
