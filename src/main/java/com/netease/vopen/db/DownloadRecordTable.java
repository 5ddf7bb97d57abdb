package com.netease.vopen.db;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程下载记录: the lessons of a course that are in the download list (DownloadDatabase).
 */
public class DownloadRecordTable {

    /**
     * The course's downloads, or null when it has none.
     */
    public static DownloadRecord query(Context context, String pid) {
        Cursor c = null;
        try {
            c = DownloadDatabase.queryDownloadsByCourse(context, pid, null);
            if (c == null || !c.moveToFirst()) {
                return null;
            }
            DownloadRecord record = new DownloadRecord();
            record.pid = pid;
            int column = c.getColumnIndex("course_pnumber");
            do {
                if (column >= 0) {
                    record.pNumbers.add(c.getInt(column));
                }
            } while (c.moveToNext());
            return record;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    public static class DownloadRecord {
        public String pid;
        public List<Integer> pNumbers = new ArrayList<>();
    }
}
