/*
 * Manages the SQLite file statistics.db with one table, statistics_table, holding an autoincrement
 * _id, an INTEGER timeId and a blob parameters column. onCreate builds the table; an upgrade from
 * below version 2 drops it first, discarding stored rows. Insert, query and delete are
 * synchronized on the helper and each opens the writable database through getDatabase. They catch
 * the exceptions listed in each method from the statement and return false, null or -1 instead.
 */
package com.netease.vopen.bi.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

public class BiDbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "statistics.db";

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs.
     */
    private static final int DATABASE_VERSION = 2;

    public BiDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // From version 1 to 2 the table is dropped and rebuilt empty. For any later upgrade from 2
        // or above, the condition is false and onCreate leaves the existing table and its rows in
        // place.
        if (newVersion >= 2 && oldVersion < 2) {
            dropTable(db);
        }
        onCreate(db);
    }

    private void createTable(SQLiteDatabase db) {
        // IF NOT EXISTS makes this statement a no-op when the table already exists, which matters
        // because onUpgrade always calls onCreate.
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
        sb.append("statistics_table").append(" (");
        sb.append("_id integer primary key autoincrement,");
        sb.append("timeId").append(" INTEGER,");
        sb.append("parameters").append(" blob");
        sb.append(");");
        db.execSQL(sb.toString());
    }

    private void dropTable(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder("DROP TABLE IF EXISTS ");
        sb.append("statistics_table").append(";");
        db.execSQL(sb.toString());
    }

    /**
     * 插入
     */
    public synchronized boolean insertData(String table, ContentValues values) {
        Log.d("BiDbHelper", "Insert data to flash DB. table:" + table);
        boolean result = false;
        if (values == null || TextUtils.isEmpty(table)) {
            return result;
        }

        Log.d("BiDbHelper", "Insert values: " + values.toString());

        SQLiteDatabase db = getDatabase();

        if (db != null) {
            try {
                long rev = db.insert(table, null, values);
                // SQLiteDatabase.insert returns -1 when the row was not inserted, so a negative
                // value is reported as false.
                if (rev < 0) {
                    result = false;
                } else {
                    result = true;
                }
                Log.d("BiDbHelper", "Insert data to client ok");
            } catch (Exception e) {
                Log.e("BiDbHelper", "Insert data to client fail!", e);
                result = false;
            }
        }

        return result;
    }

    /**
     * 查询
     */
    public synchronized
    Cursor queryData(String table, String[] projection, String selection, String[] selectionArgs, String orderBy) {
        Log.i("BiDbHelper", "Query data from flash DB. table:" + table);
        // An empty table name yields null. A returned cursor belongs to the caller, who must close
        // it.
        Cursor cursor = null;
        if (TextUtils.isEmpty(table)) {
            return cursor;
        }

        SQLiteDatabase db = getDatabase();
        if (db != null) {
            try {
                // No grouping or having clause is applied; orderBy is passed through unchanged.
                cursor = db.query(table, projection, selection, selectionArgs, null, null, orderBy);
            } catch (IllegalArgumentException e) {
                Log.e("BiDbHelper", "Query SQL error:" + e.getMessage(), e);
            } catch (SQLiteException e) {
                Log.e("BiDbHelper", "Query database error!", e);
                cursor = null;
            } catch (SQLException e) {
                Log.e("BiDbHelper", "Query fail!", e);
                cursor = null;
            }
        }

        return cursor;
    }

    /**
     * 删除
     */
    public synchronized
    int deleteData(String table, String selection, String[] selectionArgs) {
        Log.i("BiDbHelper", "Delete data on flash DB. table:" + table);
        // -1 separates an empty table name or a failed delete from a valid delete that matched 0
        // rows.
        int ret = -1;
        if (TextUtils.isEmpty(table)) {
            return ret;
        }
        SQLiteDatabase db = getDatabase();
        if (db != null) {
            try {
                ret = db.delete(table, selection, selectionArgs);
            } catch (SQLException e) {
                Log.e(this.getClass().toString(), "Delete fail!", e);
            }
        }
        return ret;
    }

    /**
     * getWritableDatabase opens or creates the file and may run onCreate or onUpgrade on first
     * use. Its exceptions are not caught here, so they propagate out of the calling method.
     */
    public synchronized SQLiteDatabase getDatabase() {
        SQLiteDatabase db = null;
        db = this.getWritableDatabase();
        return db;
    }
}
