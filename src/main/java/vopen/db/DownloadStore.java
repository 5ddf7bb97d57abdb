/*
 * Opens one shared SQLite database for the download queue, created lazily from the application
 * context. It answers the downloader's queries: the next task to run, a course's info decoded from
 * JSON with Gson, and moving a task to the front. DownloadTaskRecords writes through the same db()
 * helper, so both classes share one database.
 */
package vopen.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;

import com.netease.vopen.beans.CourseInfo;

/**
 * The download queue on this phone: table task (one row a lesson to fetch, in queue order: priority
 * first, then the order queued) and table course (each course's info as JSON, for its subtitles).
 */
public class DownloadStore {

    /**
     * These table names are package-visible so that DownloadTaskRecords can update the task table.
     */
    static final String TASK = "task";
    static final String COURSE = "course";

    private static Helper helper;

    /**
     * Synchronization stops two threads that arrive first from each creating a Helper. The
     * application context lets the helper outlive any single activity.
     */
    static synchronized SQLiteDatabase db(Context context) {
        if (helper == null) {
            helper = new Helper(context.getApplicationContext());
        }
        return helper.getWritableDatabase();
    }

    /** The first task still to run (waiting, or cut off while running), or null. */
    public static DownloadTask getNextTask(Context context) {
        // Both waiting and doing rows qualify, so a task left in the doing state is picked up
        // again. Rows are sorted by highest priority first, then by lowest _id, and only one row
        // is returned.
        Cursor c = db(context).query(TASK, null, "state IN (?, ?)",
                new String[]{String.valueOf(DownloadState.DOWNLOAD_WAITTING.getValue()),
                        String.valueOf(DownloadState.DOWNLOAD_DOING.getValue())},
                null, null, "priority DESC, _id", "1");
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            DownloadTask task = new DownloadTask();
            // The id is read as a string, and the update calls pass it back that way as their
            // where argument.
            task.id = c.getString(c.getColumnIndexOrThrow("_id"));
            task.courseId = c.getString(c.getColumnIndexOrThrow("course_id"));
            task.courseName = c.getString(c.getColumnIndexOrThrow("course_name"));
            task.lessonIndex = c.getInt(c.getColumnIndexOrThrow("lesson_index"));
            task.url = c.getString(c.getColumnIndexOrThrow("url"));
            task.totalSize = c.getLong(c.getColumnIndexOrThrow("total_size"));
            task.downloadedSize = c.getLong(c.getColumnIndexOrThrow("downloaded_size"));
            return task;
        } finally {
            c.close();
        }
    }

    public static CourseInfo getCourseInfo(Context context, String courseId) {
        Cursor c = db(context).query(COURSE, new String[]{"info"}, "course_id = ?", new String[]{courseId},
                null, null, null);
        try {
            // Only the info column is selected, so column 0 holds the JSON. A course with no row
            // gives null.
            return c.moveToFirst() ? new Gson().fromJson(c.getString(0), CourseInfo.class) : null;
        } finally {
            c.close();
        }
    }

    /** Puts the task at the head of the queue, waiting. */
    public static void moveToFront(Context context, String id) {
        SQLiteDatabase db = db(context);
        // On an empty table, MAX returns a single NULL row, and getInt reads that as 0.
        Cursor c = db.rawQuery("SELECT MAX(priority) FROM " + TASK, null);
        int top = c.moveToFirst() ? c.getInt(0) : 0;
        c.close();
        ContentValues values = new ContentValues();
        // One above the current maximum sorts this task ahead of all the others: a maximum of 3
        // gives 4. Resetting the state to waiting puts a paused or failed task back into
        // getNextTask's set.
        values.put("priority", top + 1);
        values.put("state", DownloadState.DOWNLOAD_WAITTING.getValue());
        db.update(TASK, values, "_id = ?", new String[]{id});
    }

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            // The version is 1 and onUpgrade is empty, so a new schema only applies to a freshly
            // created database.
            super(context, "vopen_download.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TASK + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, course_id TEXT,"
                    + " course_name TEXT, lesson_index INTEGER, url TEXT, total_size INTEGER DEFAULT 0,"
                    + " downloaded_size INTEGER DEFAULT 0, state INTEGER, priority INTEGER DEFAULT 0)");
            db.execSQL("CREATE TABLE " + COURSE + " (course_id TEXT PRIMARY KEY, info TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
