/*
 * Records playback progress for paid media in a SQLite table, keyed by program id and media id.
 * Each row keeps titles, image URL, free type, duration, play position and the time it was
 * recorded. Callers build a PlayRecord, often through fromMusicInfo, and pass it to insert. insert
 * deletes the existing row for the same pair first and skips inserting if that delete hit a full
 * disk. queryByPid reads every row for a program, newest record time first, and maps each through
 * fromCursor. A volatile, double-checked singleton shares one instance, whose onCreate and
 * onUpgrade are called from the database helper.
 */
package com.netease.vopen.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteFullException;

import com.netease.vopen.feature.pay.beans.FreeType;
import com.netease.vopen.feature.pay.beans.PayMusicInfo;

import java.util.ArrayList;
import java.util.List;

public class PlayRecordDao {

    private Context context;
    private DatabaseHelper dbHelper;
    private volatile static PlayRecordDao instance;

    private PlayRecordDao(Context context) {
        this.context = context;
        // Uses the shared DatabaseHelper instance instead of constructing its own.
        dbHelper = DatabaseHelper.getInstance(context);
    }

    public static PlayRecordDao getInstance(Context context) {
        if (instance == null ) {
            synchronized (PlayRecordDao.class) {
                if (instance == null) {
                    instance = new PlayRecordDao(context);
                }
            }
        }
        return instance;
    }

    private static final String TABLE_NAME = "pay_video_play_record";
    private static final String FIELD_ID = "_id";
    private static final String FIELD_PROGRAM_ID = "pid";
    private static final String FIELD_MEDIA_ID = "mid";
    private static final String FIELD_MEDIA_DESC = "m_des";
    private static final String FIELD_FREE_TYPE = "free_type";
    private static final String FIELD_PROGRAM_TITLE = "p_title";
    private static final String FIELD_MEDIA_TITLE = "m_title";
    private static final String FIELD_IMAGE_URL = "img_url";
    private static final String FIELD_DURATION = "duration";
    private static final String FIELD_PLAYTIME = "play_time";
    private static final String FIELD_RECORDTIME = "record_time";

    public void onCreate(SQLiteDatabase db) {
        createTable(db);
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Databases at version 29 or below get the table on upgrade, and IF NOT EXISTS makes a
        // repeat call harmless.
        if (oldVersion <= 29) {
            createTable(db);
        }
    }

    private void createTable(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        // SQLite fills _id itself because insert never puts it. duration, play_time and
        // record_time default to 0 when a row omits them.
        sb.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME).append("(")
                .append(FIELD_ID).append(" INTEGER PRIMARY KEY,")
                .append(FIELD_PROGRAM_ID).append(" TEXT NOT NULL,")
                .append(FIELD_MEDIA_ID).append(" TEXT NOT NULL,")
                .append(FIELD_MEDIA_DESC).append(" TEXT,")
                .append(FIELD_FREE_TYPE).append(" TEXT,")
                .append(FIELD_PROGRAM_TITLE).append(" TEXT,")
                .append(FIELD_MEDIA_TITLE).append(" TEXT,")
                .append(FIELD_IMAGE_URL).append(" TEXT,")
                .append(FIELD_DURATION).append(" LONG DEFAULT 0,")
                .append(FIELD_PLAYTIME).append(" LONG DEFAULT 0,")
                .append(FIELD_RECORDTIME).append(" LONG DEFAULT 0")
                .append(");");
        db.execSQL(sb.toString());
    }

    public void insert(PlayRecord record) {

        // Deleting the same pid and mid first makes a new record replace the earlier one, so
        // queryByPid sees one row per media, the latest saved.
        if (!delete(record.pid, record.mid)){
            return;
        };

        // Ten values go in, matching the initial capacity, and _id is left for SQLite to assign.
        ContentValues values = new ContentValues(10);
        values.put(FIELD_PROGRAM_ID, record.pid);
        values.put(FIELD_MEDIA_ID, record.mid);
        values.put(FIELD_MEDIA_DESC, record.description);
        values.put(FIELD_PROGRAM_TITLE, record.programTitle);
        values.put(FIELD_MEDIA_TITLE, record.mediaTitle);
        values.put(FIELD_IMAGE_URL, record.imageUrl);
        values.put(FIELD_DURATION, record.duration);
        values.put(FIELD_PLAYTIME, record.playTime);
        values.put(FIELD_RECORDTIME, record.recordTime);
        values.put(FIELD_FREE_TYPE, record.freeType);

        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // If the disk fills between the delete and this insert, the exception is ignored, and
            // the pair is left with no row.
            db.insert(TABLE_NAME, null, values);
        } catch (SQLiteFullException e) {
        }
    }

    /**
     * 根据pid查询播放记录
     *
     * @param pid 课程id
     * @return List<PlayRecord>
     */
    public List<PlayRecord> queryByPid(String pid) {
        Cursor c = null;
        List<PlayRecord> list = new ArrayList<>();

        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            String selection = FIELD_PROGRAM_ID + "=?";
            String[] selectionArgs = new String[]{pid};

            // Sorting by record_time DESC returns the most recent first. For example, records
            // saved at 2000 and 5000 come back as 5000, then 2000.
            c = db.query(TABLE_NAME, null, selection, selectionArgs,
                    null, null, FIELD_RECORDTIME + " DESC");

            if (c != null && c.moveToFirst()) {
                do {
                    list.add(fromCursor(c));
                } while (c.moveToNext());
            }
        } finally {
            // There is no catch, so query errors reach the caller, while the cursor is still
            // closed. When no row matches, the list is empty, not null.
            if (c != null) {
                c.close();
            }
        }
        return list;
    }

    /**
     * Returns true even when no row matched. It returns false only on a full disk, and insert
     * takes that as a signal not to insert. Other SQLite errors propagate.
     */
    public boolean delete(String pid, String mid) {
        String where = FIELD_PROGRAM_ID + " =? AND " + FIELD_MEDIA_ID + "=?";
        String[] whereArgs = new String[]{pid, mid};

        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.delete(TABLE_NAME, where, whereArgs);
            return true;
        } catch (SQLiteFullException e) {
            return false;
        }
    }

    /**
     * Columns are read by name, so their order in the table does not matter. A missing column
     * gives getColumnIndex -1, and the read then throws.
     */
    private PlayRecord fromCursor(Cursor c) {
        PlayRecord record = new PlayRecord();
        record.pid = c.getString(c.getColumnIndex(FIELD_PROGRAM_ID));
        record.mid = c.getString(c.getColumnIndex(FIELD_MEDIA_ID));
        record.description = c.getString(c.getColumnIndex(FIELD_MEDIA_DESC));
        record.freeType = c.getString(c.getColumnIndex(FIELD_FREE_TYPE));
        record.programTitle = c.getString(c.getColumnIndex(FIELD_PROGRAM_TITLE));
        record.mediaTitle = c.getString(c.getColumnIndex(FIELD_MEDIA_TITLE));
        record.imageUrl = c.getString(c.getColumnIndex(FIELD_IMAGE_URL));
        record.duration = c.getLong(c.getColumnIndex(FIELD_DURATION));
        record.playTime = c.getLong(c.getColumnIndex(FIELD_PLAYTIME));
        record.recordTime = c.getLong(c.getColumnIndex(FIELD_RECORDTIME));
        return record;
    }

    /**
     * get a record from PayMusicInfo
     * @return PlayRecord
     */
    public static PlayRecord fromMusicInfo(PayMusicInfo musicInfo, long playTime) {
        PlayRecord item = new PlayRecord();
        // Every record built this way is marked with the PAY free type.
        item.freeType = FreeType.PAY.getValue();
        item.imageUrl = musicInfo.getArtUrl();
        item.mid = musicInfo.getMid();
        // Concatenation turns the course id into the string form that queryByPid matches against.
        item.pid = musicInfo.getCourseId() + "";
        item.mediaTitle = musicInfo.getTitle();
        item.description = musicInfo.getDescription();
        item.programTitle = musicInfo.getChapterTitle();
        item.duration = musicInfo.getDuration();
        // Integer division truncates, so a playTime of 95500 is stored as 95.
        item.playTime = playTime/1000;
        // record_time is wall-clock milliseconds, the value queryByPid sorts on.
        item.recordTime = System.currentTimeMillis();
        return item;
    }
    /**
     * 播放记录信息
     */
    public static class PlayRecord {
        /**
         * pid and mid together pick the row that insert replaces. Fields left unset stay null or
         * 0.
         */
        public String pid;
        public String mid;
        public String description;
        public String freeType; // 免费类型
        public String programTitle;
        public String mediaTitle;
        public String imageUrl;
        public long duration;
        public long playTime;
        public long recordTime;
    }
}
