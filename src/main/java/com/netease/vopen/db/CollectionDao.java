/*
 * Turns the phone's course favourites from DownloadDatabase into CollectionInfo objects. Signed-in
 * users have none on the phone, so queryByUser always returns an empty list.
 */
package com.netease.vopen.db;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/** Reads the favourites kept on the phone (CollectionDb). */
public class CollectionDao {

    public static List<CollectionDb.CollectionInfo> queryLocal(Context context) {
        List<CollectionDb.CollectionInfo> list = new ArrayList<>();
        Cursor cursor = DownloadDatabase.queryCourseCollects(context, new String[]{"course_plid", "data_time"});
        try {
            while (cursor.moveToNext()) {
                CollectionDb.CollectionInfo info = new CollectionDb.CollectionInfo();
                // Columns are read by their place in the projection: 0 is course_plid and 1 is
                // data_time, which becomes "" when null.
                info.plid = cursor.getString(0);
                info.storeTime = cursor.getString(1) == null ? "" : cursor.getString(1);
                list.add(info);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /** The phone keeps no favourites under a user (see CollectionDb): none. */
    public static List<CollectionDb.CollectionInfo> queryByUser(Context context, String userId) {
        return new ArrayList<>();
    }
}
