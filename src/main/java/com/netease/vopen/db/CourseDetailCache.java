/*
 * Caches course-detail beans as Gson JSON text, keyed by course id, in a SQLite table.
 * Record.fromBean turns a bean into its id string and JSON. save deletes any row with that id and
 * then inserts the new one. getCourse reads the first matching row back and parses it into a
 * PayCourseBean. A volatile, double-checked singleton shares one instance, and the database helper
 * calls onCreate and onUpgrade to build the table.
 */
package com.netease.vopen.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteFullException;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.netease.vopen.feature.pay.beans.PayCourseBean;

/**
 * 支持课程详情的本地缓存
 */
public class CourseDetailCache {

    private static volatile CourseDetailCache instance;
    private DatabaseHelper dbHelper;

    public static CourseDetailCache getInstance(Context context) {
        if (instance == null ) {
            synchronized (PlayRecordDao.class) {
                if (instance == null) {
                    // Only the first caller's context is used. Later calls return the existing
                    // instance whatever context they pass.
                    instance = new CourseDetailCache(context);
                }
            }
        }
        return instance;
    }

    public CourseDetailCache(Context context) {
        dbHelper = new DatabaseHelper(context);
    }

    private static final String TABLE_NAME = "column_detail";

    private static final String FIELD_ID = "_id";

    private static final String FIELD_PROGRAM_ID = "cid";

    private static final String FIELD_DATA = "data";

    public void onCreate(SQLiteDatabase db) {
        createTable(db);
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Databases at version 29 or below get the table on upgrade, and IF NOT EXISTS keeps a
        // repeat call harmless.
        if (oldVersion <= 29) {
            createTable(db);
        }
    }

    private void createTable(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        // _id is an INTEGER PRIMARY KEY, so SQLite assigns it, since save never puts it.
        sb.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME).append("(")
                .append(FIELD_ID).append(" INTEGER PRIMARY KEY,")
                .append(FIELD_PROGRAM_ID).append(" TEXT NOT NULL,")
                .append(FIELD_DATA).append(" TEXT NOT NULL")
                .append(");");
        db.execSQL(sb.toString());
    }

    /**
     * 保存
     *
     * @param record 课程详情记录
     */
    public void save(Record record) {
        if (record == null) {
            return;
        }

        //这里特别先把同cid的删除了
        deleteByCid(record.cid);

        ContentValues values = new ContentValues(9);
        values.put(FIELD_PROGRAM_ID, record.cid);
        values.put(FIELD_DATA, record.data);

        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // Both columns are NOT NULL, so a null cid or data makes the insert fail, and
            // db.insert reports that by returning -1 rather than throwing. A full disk is caught
            // and ignored.
            db.insert(TABLE_NAME, null, values);
        } catch (SQLiteFullException e) {
        }
    }

    public void deleteByCid(String cid) {
        // An empty or null cid deletes nothing, so saving such a record leaves any older rows for
        // it in place.
        if ( TextUtils.isEmpty(cid))
            return;

        String where = FIELD_PROGRAM_ID + " =? ";
        String[] whereArgs = new String[] { cid };

        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.delete(TABLE_NAME, where, whereArgs);
        } catch (SQLiteFullException e) {
        }
    }
    /**
     * 根据cid查询课程详情
     *
     * @param cid 课程id
     * @return PayCourseBean
     */
    public PayCourseBean getCourse(String cid) {
        Cursor c = null;

        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            String selection = FIELD_PROGRAM_ID + "=? ";
            String[] selectionArgs = new String[] {cid};

            c = db.query(TABLE_NAME, null, selection, selectionArgs, null, null, null);

            // Because save replaces by cid there is normally one row. If more exist, only the
            // first returned is used.
            if (c != null && c.moveToFirst()) {
                return toBean(c);
            }
        } catch (Exception e) {
        } finally {
            if (c != null) {
                c.close();
            }
        }
        // Any failure ends here with null, including malformed JSON that makes toBean's Gson parse
        // throw.
        return null;
    }

    private PayCourseBean toBean(Cursor c) {
        PayCourseBean info = null;
        String data = c.getString(c.getColumnIndex(FIELD_DATA));
        Gson gson = new Gson();
        info = gson.fromJson(data, PayCourseBean.class);
        return info;
    }

    public static class Record {
        public String cid;

        public String data;

        public static Record fromBean(PayCourseBean bean) {
            if ( bean == null ) return null;
            Record record = new Record();
            // The id becomes text by concatenation, so an id of 123 is stored as "123", the string
            // getCourse must be given to find it.
            record.cid = bean.getCourseInfo().getId() + "";
            Gson gson = new Gson();
            record.data = gson.toJson(bean);
            return record;
        }
    }

}
