/*
 * Routes each content URI to one SQLite table by its last path segment. table() accepts only the
 * known names, and database() picks which of three databases holds that name. query, insert,
 * update and delete then run the plain SQLiteDatabase call on it. The nested classes pair a table
 * name with its URI, and OWN_TABLES lists the names whose tables Helper creates. Query cursors
 * watch their URI, and writes notify that same URI only when a row was inserted or changed.
 */
package com.netease.vopen.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.netease.vopen.db.feedback.FeedbackRecordDao;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The app's content provider (authority com.netease.vopen): one path segment a table, read and
 * written by VopenDbApi and the older screens through the ContentResolver. Downloads and play
 * history are DownloadDatabase's tables, the feedback record path is FeedbackRecordDao's table in
 * DatabaseHelper; the other tables live in this provider's own database. Values and selection
 * arguments go to SQLite as parameters.
 */
public class VopenContentProvider extends ContentProvider {

    public static final String AUTHORITY = "com.netease.vopen";

    /**
     * Joins the scheme, AUTHORITY and the table name into a URI whose single path segment is the
     * table name, which table(Uri) later reads back with getLastPathSegment.
     */
    private static Uri contentUri(String table) {
        return Uri.parse("content://" + AUTHORITY + "/" + table);
    }

    /** Feedback written on this device (content, time, type, status 3 = sent). */
    public static class FeedbackTable {
        public static final String TABLE_NAME = "t_feedback";

        public static Uri getContentUri() {
            return contentUri(TABLE_NAME);
        }
    }

    /** The user's comment messages, per user_id. */
    public static class UserMessageTable {
        public static final String TABLE_NAME = "t_user_message";

        public static Uri getContentUri() {
            return contentUri(TABLE_NAME);
        }
    }

    /** A course's detail json, by course_plid. */
    public static class CourseContentTable {
        public static final String TABLE_NAME = "t_course_content";

        public static Uri getContentUri() {
            return contentUri(TABLE_NAME);
        }
    }

    /** Which user holds which course. */
    public static class UserCourseTable {
        public static final String TABLE_NAME = "t_user_course";

        public static Uri getContentUri() {
            return contentUri(TABLE_NAME);
        }
    }

    /** Courses stored on this device. */
    public static class CourseTable {
        public static final String TABLE_NAME = "t_course";

        public static Uri getContentUri() {
            return contentUri(TABLE_NAME);
        }
    }

    /** Which user holds which video. */
    public static class UserVideoTable {
        public static final String TABLE_NAME = "t_user_video";

        public static Uri getContentUri() {
            return contentUri(TABLE_NAME);
        }
    }

    /** Videos stored on this device. */
    public static class VideoTable {
        public static final String TABLE_NAME = "t_video";

        public static Uri getContentUri() {
            return contentUri(TABLE_NAME);
        }
    }

    /** The stored courses as PlayRecordUtil looks them up (course_plid, media_type). */
    public static class CourseRecordTable extends CourseTable {
    }

    /** The stored videos as PlayRecordUtil looks them up (course_plid, video_mid, media_type). */
    public static class MediaRecordTable extends VideoTable {
    }

    /** The last played lesson of each course (DownloadDatabase's play history). */
    public static class PlayHistoryTable {
        /**
         * Uses DownloadDatabase's own name, so database() sends this path to DownloadDatabase
         * rather than to Helper; the same holds for DownloadTable.
         */
        public static final String TABLE_NAME = DownloadDatabase.T_PLAY_HISTORY;

        public static Uri getContentUri() {
            return contentUri(TABLE_NAME);
        }
    }

    /** The download queue (DownloadDatabase's downloads). */
    public static class DownloadTable {
        public static final String TABLE_NAME = DownloadDatabase.T_DOWNLOAD;

        public static Uri getContentUri() {
            return contentUri(TABLE_NAME);
        }
    }

    /** The play position of each lesson, by course_id and void_index. */
    public static class PlayPositionTable {
        public static final String TABLE_NAME = "t_play_position";

        public static Uri getContentUri() {
            return contentUri(TABLE_NAME);
        }
    }

    /** PlayRecordUtil.PlayRecordTable's path: the play position of each audio of an album. */
    private static final String T_AUDIO_PLAY_RECORD = "t_audio_play_record";

    /**
     * database() checks this set first, so a name listed here is always served by Helper's file. A
     * new table of this database must be added both here and in Helper.onCreate, or table()
     * refuses its URI.
     */
    private static final Set<String> OWN_TABLES = new HashSet<>(Arrays.asList(
            FeedbackTable.TABLE_NAME, UserMessageTable.TABLE_NAME, CourseContentTable.TABLE_NAME,
            UserCourseTable.TABLE_NAME, CourseTable.TABLE_NAME, UserVideoTable.TABLE_NAME,
            VideoTable.TABLE_NAME, PlayPositionTable.TABLE_NAME, T_AUDIO_PLAY_RECORD));

    /**
     * SQLiteOpenHelper runs onCreate only when the database file is first made, so on an existing
     * install a schema change takes effect only with a higher DB_VERSION handled in onUpgrade.
     */
    static class Helper extends SQLiteOpenHelper {
        private static final String DB_NAME = "vopen_content.db";
        private static final int DB_VERSION = 1;

        Helper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + FeedbackTable.TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " feedback_content TEXT, feedback_time INTEGER DEFAULT 0, feedback_type INTEGER,"
                    + " feedback_status INTEGER DEFAULT 0)");
            db.execSQL("CREATE TABLE " + UserMessageTable.TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " message_comment_id INTEGER, message_content TEXT, message_content_type INTEGER,"
                    + " message_reply_content TEXT, message_image_url TEXT, message_username TEXT,"
                    + " message_userid_from TEXT, message_type INTEGER, message_votes INTEGER,"
                    + " message_time INTEGER, user_id TEXT, target_id INTEGER)");
            db.execSQL("CREATE TABLE " + CourseContentTable.TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " course_plid TEXT, course_content TEXT)");
            db.execSQL("CREATE TABLE " + UserCourseTable.TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " course_plid TEXT, user_id TEXT)");
            db.execSQL("CREATE TABLE " + CourseTable.TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " course_plid TEXT, course_title TEXT, course_img TEXT, course_playcount INTEGER,"
                    + " course_translatecount INTEGER, course_new_translate_num INTEGER, data_time TEXT,"
                    + " media_type INTEGER)");
            db.execSQL("CREATE TABLE " + UserVideoTable.TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " video_mid TEXT, user_id TEXT)");
            db.execSQL("CREATE TABLE " + VideoTable.TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " course_plid TEXT, video_mid TEXT, video_title TEXT, video_img TEXT, is_translate INTEGER,"
                    + " data_time TEXT, media_type INTEGER)");
            db.execSQL("CREATE TABLE " + PlayPositionTable.TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " course_id TEXT, play_mid TEXT, void_index INTEGER, void_count INTEGER, play_position INTEGER,"
                    + " video_length INTEGER, play_date INTEGER DEFAULT 0)");
            // Its _id lacks AUTOINCREMENT, so SQLite may hand a deleted last row's id to a new
            // row. The declared type LONG gets NUMERIC affinity, which still stores whole numbers
            // as integers.
            db.execSQL("CREATE TABLE " + T_AUDIO_PLAY_RECORD + " (_id INTEGER PRIMARY KEY,"
                    + " course_id TEXT, audio_index INTEGER, audio_length INTEGER, audio_count INTEGER,"
                    + " play_date LONG DEFAULT 0, play_mid TEXT, play_position INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private Helper helper;

    /**
     * Only builds the helper; the file is opened on the first getWritableDatabase call in
     * database(), which keeps provider start-up cheap.
     */
    @Override
    public boolean onCreate() {
        helper = new Helper(getContext());
        return true;
    }

    /**
     * The table a uri names; an unknown path is refused.
     */
    private static String table(Uri uri) {
        // Only the last segment counts, so the URI that insert returns, such as t_course with row
        // id 5 appended, yields "5" and is refused.
        String table = uri.getLastPathSegment();
        // A URI with no path gives a null segment and falls through to the exception; the feedback
        // record name is read from FeedbackRecordDao's URI on each call.
        if (table != null && (OWN_TABLES.contains(table) || DownloadDatabase.T_DOWNLOAD.equals(table)
                || DownloadDatabase.T_PLAY_HISTORY.equals(table)
                || table.equals(FeedbackRecordDao.getContentUri().getLastPathSegment()))) {
            return table;
        }
        throw new IllegalArgumentException("Unknown uri " + uri);
    }

    /**
     * Callers always pass a name table() accepted, so the last branch can only be the feedback
     * record path, which lives in DatabaseHelper's shared instance.
     */
    private SQLiteDatabase database(String table) {
        if (OWN_TABLES.contains(table)) {
            return helper.getWritableDatabase();
        }
        if (DownloadDatabase.T_DOWNLOAD.equals(table) || DownloadDatabase.T_PLAY_HISTORY.equals(table)) {
            return DownloadDatabase.db(getContext());
        }
        return DatabaseHelper.getInstance(getContext()).getWritableDatabase();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        String table = table(uri);
        // groupBy and having are always null, so callers cannot group rows through this provider.
        Cursor cursor = database(table).query(table, projection, selection, selectionArgs, null, null,
                sortOrder);
        // Lets observers of this exact URI reload after a notifyChange from insert, update or
        // delete on it.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Every path is reported as a directory type; t_video, for example, gives
        // vnd.android.cursor.dir/vnd.com.netease.vopen.t_video.
        return "vnd.android.cursor.dir/vnd." + AUTHORITY + "." + table(uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = table(uri);
        // SQLiteDatabase.insert returns -1 on failure instead of throwing; then nothing is
        // notified and null tells the caller no row was written.
        long id = database(table).insert(table, null, values);
        if (id < 0) {
            return null;
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String table = table(uri);
        // A null selection deletes every row of the table; count is the number of rows removed.
        int count = database(table).delete(table, selection, selectionArgs);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String table = table(uri);
        // count is the number of rows updated; with zero, observers are not woken for a change
        // that did nothing.
        int count = database(table).update(table, values, selection, selectionArgs);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }
}
