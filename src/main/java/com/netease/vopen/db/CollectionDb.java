package com.netease.vopen.db;

import android.content.Context;

/**
 * The favourites kept on the phone until they are handed to the account: the course-favourites
 * table of DownloadDatabase (which keeps them without a user).
 */
public class CollectionDb {

    /** One course kept as a favourite: its plid and when (data_time, "yyyy-MM-dd HH:mm:ss"). */
    public static class CollectionInfo {
        public String plid;
        public String storeTime;
    }

    /** Drops the phone's favourites once the account holds them. */
    public static void clearLocal(Context context) {
        DownloadDatabase.clearCollectCourses(context);
    }

    /** The phone keeps no favourites under a user (DownloadDatabase has no user column): nothing to drop. */
    public static void clearLocal(Context context, String userId) {
    }
}
