/*
 * Stores tracking records in a SQLite table and returns them oldest first. A caller can read a
 * batch and later delete everything up to the last time in that batch. saveData writes a record's
 * timestamp and its serialized parameters. queryData reads them back and deserializes them,
 * deleteData removes records by time, and reset removes all of them. The single instance holds one
 * helper, created lazily from the application context.
 */
package com.netease.vopen.analytics.bi.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.netease.vopen.bi.db.BiDbHelper;
import com.netease.vopen.bi.model.BiData;
import com.netease.vopen.bi.serial.SerializeUtil;
import com.netease.vopen.crash.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Local store of the tracking records that BiCollector batches: one row of statistics_table per
 * record, its time in timeId and its serialized parameters in parameters.
 */
public class BiDataManager {
    private static final String TABLE = "statistics_table";
    private static final String COLUMN_TIME = "timeId";
    private static final String COLUMN_PARAMETERS = "parameters";

    private static BiDataManager instance;

    private BiDbHelper dbHelper;

    private BiDataManager() {
    }

    public static synchronized BiDataManager getInstance() {
        if (instance == null) {
            instance = new BiDataManager();
        }
        return instance;
    }

    /**
     * synchronized so that two threads asking at the same moment still get one helper. The
     * application context is used so the helper does not hold on to the caller's screen.
     */
    private synchronized BiDbHelper getHelper(Context context) {
        if (dbHelper == null) {
            dbHelper = new BiDbHelper(context.getApplicationContext());
        }
        return dbHelper;
    }

    /**
     * Returns false without writing when the context or the record is null. Otherwise it returns
     * whatever insertData reports.
     */
    public boolean saveData(Context context, BiData data) {
        if (context == null || data == null) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put(COLUMN_TIME, data.timestamp);
        values.put(COLUMN_PARAMETERS, SerializeUtil.serialize(data.parameters));
        return getHelper(context).insertData(TABLE, values);
    }

    /**
     * The oldest records first, at most limit of them.
     */
    public List<BiData> queryData(Context context, int limit) {
        List<BiData> list = new ArrayList<>();
        Cursor cursor;
        try {
            // Sorted by timeId ascending, with limit passed as the SQL LIMIT, so a limit of 50
            // gives the 50 oldest rows. If opening the database or running the query throws, the
            // error is logged and an empty list comes back.
            cursor = getHelper(context).getDatabase().query(TABLE, new String[]{COLUMN_TIME, COLUMN_PARAMETERS},
                    null, null, null, null, COLUMN_TIME + " ASC", String.valueOf(limit));
        } catch (Exception e) {
            Logger.error("BiDataManager", "query fail: " + e);
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                BiData data = new BiData();
                data.timestamp = cursor.getLong(0);
                byte[] bytes = cursor.getBlob(1);
                // A null blob becomes an empty string instead of being deserialized.
                data.parameters = bytes == null ? "" : SerializeUtil.deserialize(bytes);
                list.add(data);
            }
        } finally {
            // Closed in finally, so the cursor is released even when deserializing throws.
            cursor.close();
        }
        return list;
    }

    /**
     * Deletes the records up to and including the given time; returns the number deleted.
     */
    public int deleteData(Context context, Long timeId) {
        if (timeId == null) {
            return 0;
        }
        // The "<=" condition removes every record at or before the time, so passing the last
        // timestamp of a queried batch clears that batch. Records with the same timeId are removed
        // as well. A null time deletes nothing and returns 0.
        return getHelper(context).deleteData(TABLE, COLUMN_TIME + " <= ?", new String[]{String.valueOf(timeId)});
    }

    /**
     * Drops every stored record.
     */
    public void reset(Context context) {
        // A null where clause matches every row; the number removed is logged.
        int count = getHelper(context).deleteData(TABLE, null, null);
        Logger.debug("BiDataManager", "reset: " + count);
    }
}
