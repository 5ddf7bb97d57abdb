/*
 * Reuses the favourites' delete-screen adapter for the viewing history. Only the table that each
 * check-box click writes to changes, so the history rows are always marked in the look-record
 * table, whether or not an account is signed in.
 */
package com.netease.vopen.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.widget.CheckBox;
import android.widget.ListView;

import com.netease.vopen.db.AppSQLiteOpenHelper;

import java.util.HashMap;
import java.util.List;

/**
 * Rows of the viewing history's delete screen: as BasePageViewSelectAdapter, on the look records.
 */
public class BasePageViewRecordSelectAdapter extends BasePageViewSelectAdapter {

    public BasePageViewRecordSelectAdapter(Context context, List<HashMap<String, Object>> data, int resource,
                                           String[] from, int[] to, BaseImageDownloader imageDownloader,
                                           int imgW, int imgH, String scale, SQLiteDatabase db, ListView list,
                                           CheckBox selectAll, String account) {
        super(context, data, resource, from, to, imageDownloader, imgW, imgH, scale, db, list, selectAll, account);
    }

    @Override
    protected String table() {
        // Replaces the parent's choice between the account's and the phone's favourites tables.
        // The account is still passed on but no longer picks the table.
        return AppSQLiteOpenHelper.T_CourseLookRecord;
    }
}
