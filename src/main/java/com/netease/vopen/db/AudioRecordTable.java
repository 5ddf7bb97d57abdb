/*
 * Keeps the last play position of paid audio lessons in its own table of the shared DatabaseHelper
 * database, creating the table on first use. One lazily made instance serves the process. db()
 * guards table creation, save replaces the row of a course and lesson, query returns a course's
 * most recent lesson by record time, and delete drops all rows of a course. AudioRecord.from turns
 * the playing media item and its position into a row to save.
 */
package com.netease.vopen.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;

import com.netease.awakening.music.utils.MediaIdUtil;

/**
 * 付费音频播放记录: the last position of each lesson of a paid audio course (one row a course and lesson).
 */
public class AudioRecordTable {

    private static final String TABLE_NAME = "pay_audio_play_record";
    private static final String FIELD_PROGRAM_ID = "pid";
    private static final String FIELD_MEDIA_ID = "mid";
    private static final String FIELD_TITLE = "title";
    private static final String FIELD_PLAYTIME = "play_time";
    private static final String FIELD_RECORDTIME = "record_time";

    /**
     * Volatile so that the double-checked lock in getInstance never hands out a half-built
     * instance.
     */
    private volatile static AudioRecordTable instance;
    private DatabaseHelper dbHelper;
    private boolean created = false;

    private AudioRecordTable(Context context) {
        dbHelper = DatabaseHelper.getInstance(context);
    }

    /**
     * The first caller's context builds the only instance; contexts passed later are ignored.
     */
    public static AudioRecordTable getInstance(Context context) {
        if (instance == null) {
            synchronized (AudioRecordTable.class) {
                if (instance == null) {
                    instance = new AudioRecordTable(context);
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized so two threads can't both read created as false at once. created only skips the
     * statement for this instance, and IF NOT EXISTS makes the statement harmless when the table
     * is already on disk.
     */
    private synchronized SQLiteDatabase db() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (!created) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(_id INTEGER PRIMARY KEY,"
                    + FIELD_PROGRAM_ID + " TEXT NOT NULL," + FIELD_MEDIA_ID + " TEXT NOT NULL,"
                    + FIELD_TITLE + " TEXT," + FIELD_PLAYTIME + " LONG DEFAULT 0,"
                    + FIELD_RECORDTIME + " LONG DEFAULT 0);");
            created = true;
        }
        return db;
    }

    /**
     * Keeps one row a lesson: the old row of the same course and lesson is replaced.
     */
    public void save(AudioRecord record) {
        if (record == null) {
            return;
        }
        SQLiteDatabase db = db();
        // Deleting first keeps at most one row per pid and mid pair; the insert then stores the
        // new position and record time.
        db.delete(TABLE_NAME, FIELD_PROGRAM_ID + "=? AND " + FIELD_MEDIA_ID + "=?", new String[]{record.pid, record.mid});
        ContentValues values = new ContentValues();
        values.put(FIELD_PROGRAM_ID, record.pid);
        values.put(FIELD_MEDIA_ID, record.mid);
        values.put(FIELD_TITLE, record.title);
        values.put(FIELD_PLAYTIME, record.playTime);
        values.put(FIELD_RECORDTIME, record.recordTime);
        db.insert(TABLE_NAME, null, values);
    }

    /**
     * The newest record of the course, or null.
     */
    public AudioRecord query(String pid) {
        Cursor c = null;
        try {
            // Ordered by record_time descending with a limit of 1, so of all lessons saved for the
            // course, the one saved last wins.
            c = db().query(TABLE_NAME, null, FIELD_PROGRAM_ID + "=?", new String[]{pid},
                    null, null, FIELD_RECORDTIME + " DESC", "1");
            if (c != null && c.moveToFirst()) {
                AudioRecord r = new AudioRecord();
                r.pid = c.getString(c.getColumnIndexOrThrow(FIELD_PROGRAM_ID));
                r.mid = c.getString(c.getColumnIndexOrThrow(FIELD_MEDIA_ID));
                r.title = c.getString(c.getColumnIndexOrThrow(FIELD_TITLE));
                r.playTime = c.getLong(c.getColumnIndexOrThrow(FIELD_PLAYTIME));
                // progress is not a column; it is filled from playTime. payType is not stored
                // either, so a queried record has it null.
                r.progress = r.playTime;
                r.recordTime = c.getLong(c.getColumnIndexOrThrow(FIELD_RECORDTIME));
                return r;
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return null;
    }

    public void delete(String pid) {
        // Removes every lesson row of the course.
        db().delete(TABLE_NAME, FIELD_PROGRAM_ID + "=?", new String[]{pid});
    }

    /**
     * 音频播放记录. playTime and progress are the position in seconds.
     */
    public static class AudioRecord {
        public String pid;
        public String mid;
        public String title;
        public long playTime;
        public long progress;
        public long recordTime;
        /** "pay", "free" or "plan" (the item's PAY_TYPE); empty when the item names none. */
        public String payType;

        /**
         * From the playing item (media id "course/mid/vid") and its position in seconds; null when
         * the media id names no course and lesson.
         */
        public static AudioRecord from(MediaMetadataCompat metadata, long pos) {
            if (metadata == null) {
                return null;
            }
            MediaDescriptionCompat description = metadata.getDescription();
            // If splitMediaId returns [c1, m1, v1], pid is c1 and mid is m1; fewer than two parts
            // gives null.
            String[] ids = MediaIdUtil.splitMediaId(description.getMediaId());
            if (ids == null || ids.length < 2) {
                return null;
            }
            AudioRecord r = new AudioRecord();
            r.pid = ids[0];
            r.mid = ids[1];
            r.title = description.getTitle() == null ? "" : description.getTitle().toString();
            r.playTime = pos;
            r.progress = pos;
            // recordTime is wall-clock milliseconds, unlike the position in seconds, and it is the
            // value query sorts on.
            r.recordTime = System.currentTimeMillis();
            String payType = metadata.getString("PAY_TYPE");
            r.payType = payType == null ? "" : payType;
            return r;
        }
    }
}
