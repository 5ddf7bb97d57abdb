/*
 * Keeps upload log records in the upload_log table of a private SQLite file. open must run first
 * to create or open the file and table. The other methods check the database field and do nothing
 * while it is unset, returning false, -1 or null; close also unsets it. insert trims old rows
 * before adding one, and queryAll returns rows newest first.
 */
package com.netease.neliveplayer.uploadlog;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/******
 *
 * 日志数据库
 *
 ******/
public final class UploadLogDatabase {
    private SQLiteDatabase database;

    public final void close() {
        if (database != null) {
            database.close();
            database = null;
        }
    }

    /**
     * 缓存上传日志
     */
    public final void insert(UploadLogRecord uploadLog) {
        if (database != null) {
            Cursor cursor = null;
            try {
                // Ids come newest first. With more than 4 rows, position 3 is the fourth newest
                // and older rows are deleted: ids 1 to 6 keep 3, 4, 5 and 6, then the insert adds
                // 7, leaving 5 rows.
                cursor = database.rawQuery("SELECT id FROM upload_log ORDER BY id DESC", null);
                // 超过4条时删除较早的日志，只保留最新的4条
                if (cursor.getCount() > 4) {
                    cursor.moveToPosition(3);
                    int delId = cursor.getInt(0);
                    database.delete("upload_log", "id < ?", new String[]{String.valueOf(delId)});
                }
                // A failure in the query, the trim or the insert is printed and swallowed; the
                // caller gets no signal.
                database.execSQL("INSERT INTO upload_log(sdkInfo,sdkLog,status,createTime) VALUES(?,?,?,?)",
                    new Object[]{uploadLog.sdkInfo, uploadLog.sdkLog, Integer.valueOf(uploadLog.status), uploadLog.createTime});
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

        }
    }

    /**
     * 按id删除
     */
    public final boolean delete(int rowId) {
        if (database != null) {
            // True when a row with that id existed and was removed.
            return database.delete("upload_log", "id = ?", new String[]{String.valueOf(rowId)}) > 0;
        }
        return false;
    }

    /**
     * 初始化sqlite数据库
     */
    public final boolean open(Context context) {
        try {
            //打开或创建存日志的数据库文件
            database = context.openOrCreateDatabase("live_player_sdk.db", Context.MODE_PRIVATE, null);
            // 如果表不存在就创建表
            database.execSQL(
                    "CREATE TABLE IF NOT EXISTS upload_log(" +
                    "id INTEGER PRIMARY KEY autoincrement," +
                    "sdkInfo TEXT," +
                    "sdkLog VARCHAR," +
                    "status INTEGER DEFAULT 0," +
                    "createTime TEXT)");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // A failure while creating the table returns false but leaves the opened database in the
        // field.
        return database != null;
    }

    /**
     * 获取上一条日志的id
     */
    public final int lastInsertId() {
        int lastId = -1;
        if (database != null) {
            Cursor cursor = null;
            try {
                // last_insert_rowid is per connection, so this is the id of the latest insert
                // through this object; -1 when not open or when the query fails.
                cursor = database.rawQuery("SELECT last_insert_rowid()", null);
                cursor.moveToFirst();
                lastId = cursor.getInt(0);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return lastId;
    }

    /**
     * 从数据库中获取上传日志信息
     */
    public final List<UploadLogRecord> queryAll() {
        List<UploadLogRecord> records = null;
        if (database != null) {
            Cursor cursor = null;
            try {
                cursor = database.rawQuery("SELECT * FROM upload_log ORDER BY id DESC", null);
                // Columns are read by position in table order: id, sdkInfo, sdkLog, status,
                // createTime. A failure midway returns the rows read so far.
                records = new ArrayList<UploadLogRecord>();
                UploadLogRecord record;
                while (cursor.moveToNext()) {
                    record = new UploadLogRecord();
                    record.rowId = cursor.getInt(0);
                    record.sdkInfo = cursor.getString(1);
                    record.sdkLog = cursor.getString(2);
                    record.status = cursor.getInt(3);
                    record.createTime = cursor.getString(4);
                    records.add(record);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return records;
    }
}
