/*
 * Keeps the app's downloads, cached course details, per-course play history, per-episode play
 * positions and collected videos and courses in one SQLite file, reached through a single lazily
 * built Helper. All of DownloadDatabase's own methods are static and take a Context only to reach
 * that shared connection. Their values go through args, so callers never splice values into SQL
 * text. The nested record classes carry rows in and out: insert and update methods flatten them
 * into ContentValues, and PlayRecord and PlayHistory fill themselves from a Cursor. Every download
 * query but queryLastPriority and queryRetryNum goes through queryDownloads, and the queue queries
 * put rows in order by download_priority and then by _id.
 */
package com.netease.vopen.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.netease.vopen.feature.download.constants.DownloadConstants;

/**
 * The app's local store over SQLite: downloads, cached course details, play history and play
 * positions, and collected videos and courses. Query methods hand back a Cursor that the caller
 * closes; every value goes in as a parameter.
 */
public class DownloadDatabase {

    private static final String DB_NAME = "vopen_download.db";
    /**
     * Helper.onUpgrade is empty, so raising this number alone would leave an existing file with
     * its old tables unchanged.
     */
    private static final int DB_VERSION = 1;

    /**
     * Package-visible so other classes in this package can name the same tables.
     */
    static final String T_DOWNLOAD = "download";
    static final String T_COURSE = "course";
    static final String T_PLAY_HISTORY = "play_history";
    static final String T_PLAY_RECORD = "play_record";
    static final String T_VIDEO_COLLECT = "video_collect";
    static final String T_COURSE_COLLECT = "course_collect";

    /**
     * Download rows carry their row id a second time under the column name "", where DbUtils
     * reads it.
     */
    private static final String[] DOWNLOAD_COLUMNS = {"_id AS \"\"", "*"};

    /**
     * Each status is stored as its integer in download_status; no status uses 5, and fromValue
     * maps a stored integer back.
     */
    public enum DownloadStatus {
        DOWNLOAD_NO(0),
        DOWNLOAD_DONE(1),
        DOWNLOAD_WAITTING(2),
        DOWNLOAD_DOING(3),
        DOWNLOAD_FAILED(4),
        DOWNLOAD_PAUSE(6),
        DOWNLOAD_FAILED_NOT_ENOUGH_SDCARD_VOLUME(7),
        DOWNLOAD_FAILED_VIDEO_ERROR(8);

        private final int value;

        DownloadStatus(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        /**
         * The status stored as value; DOWNLOAD_NO for a value no status has.
         */
        public static DownloadStatus fromValue(int value) {
            // A linear scan over the eight constants: fromValue(6) gives DOWNLOAD_PAUSE, while
            // fromValue(5) finds no match and falls through to DOWNLOAD_NO.
            for (DownloadStatus status : values()) {
                if (status.value == value) {
                    return status;
                }
            }
            return DOWNLOAD_NO;
        }
    }

    public enum DownloadState {
        DOWNLOAD_DONE, DOWNLOAD_DOING, DOWNLOAD_PAUSE
    }

    /**
     * One download as the screens and the service fill it in.
     */
    public static class DownloadInfo {
        public String id;
        public String plid;
        public String pid;
        public String mid;
        public String planId;
        public String courseId;
        public String title;
        public String imgPath;
        public String url;
        public String fileFormat;
        /**
         * A new DownloadInfo starts as waiting; downloadValues also writes waiting when this field
         * is null.
         */
        public DownloadStatus status = DownloadStatus.DOWNLOAD_WAITTING;
        public long totalSize;
        public long downloadedSize;
        /**
         * downloadValues stores this as total_size only when totalSize is not positive.
         */
        public long size;
        public int pNumber;
        public int mediaType;
        public int type;
        /**
         * The queue queries sort on this descending, so a larger number is fetched sooner.
         */
        public int priority;
        public int retryNum;

        /**
         * .mp3 for audio (media types 1 and 4), .m4a for 2, .mp4 otherwise.
         */
        public String getFileSuffix() {
            // Any other media type, such as 0 or 3, gets ".mp4".
            switch (mediaType) {
                case 1:
                case 4:
                    return ".mp3";
                case 2:
                    return ".m4a";
                default:
                    return ".mp4";
            }
        }

        /**
         * Derived from mediaType alone; the fileFormat field plays no part in it.
         */
        public String getFormat() {
            return getFileSuffix();
        }

        /**
         * Uses the same split of media types as getFileSuffix, so a change to one needs the same
         * change to the other.
         */
        public DownloadConstants.DownloadType getDownloadType() {
            switch (mediaType) {
                case 1:
                case 4:
                    return DownloadConstants.DownloadType.MP3;
                case 2:
                    return DownloadConstants.DownloadType.M4A;
                default:
                    return DownloadConstants.DownloadType.VIDEO;
            }
        }
    }

    /**
     * A download row as DbUtils reads it back (course name, number, cover and downloaded size in
     * the DownloadInfo fields title, pNumber, imgPath and downloadedSize).
     */
    public static class DownloadTask extends DownloadInfo {
        /**
         * Written as select_status by insertDownload; addDownloadInfo does not write it, so a row
         * it makes keeps the column default of 0.
         */
        public boolean selected;
    }

    public static class CollectRecord {
        public String courseId;
        public String content;
    }

    public static class VideoCollectRecord {
        public String plid;
        public String mid;
        public int mediaType;
        public String imgPath;
        public String title;
        public int status;
        /**
         * Stored as TEXT in data_time, and the collect lists sort on it as text, so its format
         * decides the order.
         */
        public String dateTime;
        public boolean synced;
    }

    public static class CourseCollectRecord {
        public String plid;
        public String imgPath;
        public String title;
        public int playCount;
        public int status;
        /**
         * Stored in the course_translatecount column.
         */
        public int updatedCount;
        public String dateTime;
        public boolean synced;
        public int mediaType;
    }

    public static class PlayRecord {
        public String courseId;
        /** The lesson's content id when known; the table does not store it, so rows read back carry none. */
        public String mid;
        public int videoIndex;
        public int playPosition;
        public int videoCount;
        public int videoLength;
        public long playDate;
        public boolean synced;

        /**
         * Each column must be in the cursor, or getColumnIndexOrThrow throws
         * IllegalArgumentException, so a projection passed to a play record query has to include
         * them all.
         */
        public void readFromCursor(Cursor c) {
            courseId = c.getString(c.getColumnIndexOrThrow("course_id"));
            videoIndex = c.getInt(c.getColumnIndexOrThrow("void_index"));
            playPosition = c.getInt(c.getColumnIndexOrThrow("play_position"));
            videoCount = c.getInt(c.getColumnIndexOrThrow("void_count"));
            videoLength = c.getInt(c.getColumnIndexOrThrow("video_length"));
            playDate = c.getLong(c.getColumnIndexOrThrow("play_date"));
            // Only a stored 1 counts as synced; 0, any other number or NULL reads as false.
            synced = c.getInt(c.getColumnIndexOrThrow("synced")) == 1;
        }
    }

    public static class PlayHistory {
        public String mCourse_id;
        public String mImg_path;
        public int mVideo_count;
        public String mTitle;
        public int mVideo_index;
        public int mVideo_length;
        public int mPlay_position;
        public int m_type;
        public String mPlay_mid;
        public long mPlay_date;
        public boolean mRec_synced;
        public String mPay_plid;
        public int clientCommonType;

        /**
         * mPay_plid and clientCommonType are not read here and keep whatever values they had.
         */
        public void readFromCursor(Cursor c) {
            mCourse_id = c.getString(c.getColumnIndexOrThrow("course_id"));
            mImg_path = c.getString(c.getColumnIndexOrThrow("img_path"));
            mVideo_count = c.getInt(c.getColumnIndexOrThrow("void_count"));
            mTitle = c.getString(c.getColumnIndexOrThrow("c_title"));
            mVideo_index = c.getInt(c.getColumnIndexOrThrow("void_index"));
            mVideo_length = c.getInt(c.getColumnIndexOrThrow("video_length"));
            mPlay_position = c.getInt(c.getColumnIndexOrThrow("play_position"));
            m_type = c.getInt(c.getColumnIndexOrThrow("media_type"));
            mPlay_mid = c.getString(c.getColumnIndexOrThrow("play_mid"));
            mPlay_date = c.getLong(c.getColumnIndexOrThrow("play_date"));
            mRec_synced = c.getInt(c.getColumnIndexOrThrow("synced")) == 1;
        }
    }

    /**
     * onCreate runs only when the database file does not yet exist, building all six tables at
     * once.
     */
    static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context.getApplicationContext(), DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The UNIQUE pair allows one row per course episode; because SQLite treats NULLs as
            // distinct in a UNIQUE constraint, rows with a NULL course_plid never collide.
            db.execSQL("CREATE TABLE " + T_DOWNLOAD + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " course_plid TEXT, course_name TEXT, course_pnumber INTEGER, course_thumbnail TEXT,"
                    + " download_url TEXT, download_status INTEGER, download_size INTEGER DEFAULT 0,"
                    + " total_size INTEGER DEFAULT 0, select_status INTEGER DEFAULT 0, retry_num INTEGER DEFAULT 0,"
                    + " download_priority INTEGER DEFAULT 0, media_type INTEGER DEFAULT 0, file_format TEXT,"
                    + " UNIQUE (course_plid, course_pnumber))");
            // course_id is unique, which is what lets insertCollectRecord replace an existing
            // course's content.
            db.execSQL("CREATE TABLE " + T_COURSE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " course_id TEXT UNIQUE, course_content TEXT)");
            // One row per course: course_id is unique, so a second plain insert for the same
            // course fails.
            db.execSQL("CREATE TABLE " + T_PLAY_HISTORY + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " course_id TEXT UNIQUE, img_path TEXT, void_count INTEGER, c_title TEXT, void_index INTEGER,"
                    + " video_length INTEGER, play_position INTEGER, media_type INTEGER, play_mid TEXT,"
                    + " play_date INTEGER, synced INTEGER DEFAULT 0)");
            // One row per episode, keyed by course_id and void_index together.
            db.execSQL("CREATE TABLE " + T_PLAY_RECORD + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " course_id TEXT, void_index INTEGER, play_position INTEGER, void_count INTEGER,"
                    + " video_length INTEGER, play_date INTEGER, synced INTEGER DEFAULT 0,"
                    + " UNIQUE (course_id, void_index))");
            // No unique constraint here, so the same video_mid can be stored more than once.
            db.execSQL("CREATE TABLE " + T_VIDEO_COLLECT + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " course_plid TEXT, video_mid TEXT, video_img TEXT, video_title TEXT, media_type INTEGER,"
                    + " status INTEGER, data_time TEXT, synced INTEGER DEFAULT 0)");
            db.execSQL("CREATE TABLE " + T_COURSE_COLLECT + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " course_plid TEXT, course_img TEXT, course_title TEXT, course_playcount INTEGER,"
                    + " course_translatecount INTEGER, media_type INTEGER, status INTEGER, data_time TEXT,"
                    + " synced INTEGER DEFAULT 0)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /**
     * Built once from the first Context passed in, held as its application context.
     */
    private static Helper helper;

    /**
     * Synchronized so two threads cannot each build a Helper; SQLiteOpenHelper opens the file on
     * the first getWritableDatabase call and hands back the same open database after that.
     */
    static synchronized SQLiteDatabase db(Context context) {
        if (helper == null) {
            helper = new Helper(context);
        }
        return helper.getWritableDatabase();
    }

    /**
     * Turns each value into a selection argument: args("c1", 2) gives {"c1", "2"}.
     */
    private static String[] args(Object... values) {
        String[] a = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            // A null value becomes the text "null", which matches no NULL column, so a null key
            // selects no rows rather than rows with NULL.
            a[i] = String.valueOf(values[i]);
        }
        return a;
    }

    // ---- cached course details ----

    public static Cursor queryCourse(Context context, String courseId, String[] projection) {
        // Returns the cached detail row for one course, or an empty cursor.
        return db(context).query(T_COURSE, projection, "course_id=?", args(courseId), null, null, null);
    }

    public static long insertCollectRecord(Context context, CollectRecord record) {
        ContentValues v = new ContentValues();
        v.put("course_id", record.courseId);
        v.put("course_content", record.content);
        // On a clash of course_id the old row is deleted and a new one inserted, so the row gets a
        // new _id.
        return db(context).insertWithOnConflict(T_COURSE, null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static int updateCollectRecord(Context context, CollectRecord record) {
        ContentValues v = new ContentValues();
        v.put("course_content", record.content);
        // Changes only course_content and returns 0, changing nothing, when no row has that
        // course_id.
        return db(context).update(T_COURSE, v, "course_id=?", args(record.courseId));
    }

    public static int deleteCourseRecords(Context context, String plid) {
        // Removes the cached course detail whose course_id equals plid.
        return db(context).delete(T_COURSE, "course_id=?", args(plid));
    }

    public static int deleteVideoRecords(Context context, String plid) {
        // Removes every saved play position of that course, all episodes at once.
        return db(context).delete(T_PLAY_RECORD, "course_id=?", args(plid));
    }

    // ---- collected videos and courses ----

    public static Cursor queryVideoCollect(Context context, String mid) {
        // Returns all columns of every collected row with this mid, which can be more than one.
        return db(context).query(T_VIDEO_COLLECT, null, "video_mid=?", args(mid), null, null, null);
    }

    public static Cursor queryVideoCollects(Context context, String[] projection, String orderBy) {
        // With no orderBy the newest data_time comes first, compared as text.
        return db(context).query(T_VIDEO_COLLECT, projection, null, null, null, null,
                orderBy != null ? orderBy : "data_time DESC");
    }

    public static long insertVideoCollect(Context context, VideoCollectRecord r) {
        ContentValues v = new ContentValues();
        v.put("course_plid", r.plid);
        v.put("video_mid", r.mid);
        v.put("video_img", r.imgPath);
        v.put("video_title", r.title);
        v.put("media_type", r.mediaType);
        v.put("status", r.status);
        v.put("data_time", r.dateTime);
        v.put("synced", r.synced ? 1 : 0);
        // A plain insert with no unique key, so collecting the same video twice stores two rows.
        return db(context).insert(T_VIDEO_COLLECT, null, v);
    }

    public static int deleteVideoCollect(Context context, String mid) {
        // Deletes every row with this mid, duplicates included.
        return db(context).delete(T_VIDEO_COLLECT, "video_mid=?", args(mid));
    }

    /**
     * Files the collected video under plid and marks it synced.
     */
    public static int updateVideoCollect(Context context, String plid, String mid) {
        ContentValues v = new ContentValues();
        v.put("course_plid", plid);
        v.put("synced", 1);
        // Touches every row with this mid and sets synced to 1 in each.
        return db(context).update(T_VIDEO_COLLECT, v, "video_mid=?", args(mid));
    }

    public static int clearCollectVideos(Context context) {
        // Empties the table; the return value is the number of rows removed.
        return db(context).delete(T_VIDEO_COLLECT, null, null);
    }

    public static Cursor queryCourseCollects(Context context, String[] projection) {
        // Newest collected course first by the text in data_time.
        return db(context).query(T_COURSE_COLLECT, projection, null, null, null, null, "data_time DESC");
    }

    public static long insertCourseCollect(Context context, CourseCollectRecord r) {
        ContentValues v = new ContentValues();
        v.put("course_plid", r.plid);
        v.put("course_img", r.imgPath);
        v.put("course_title", r.title);
        v.put("course_playcount", r.playCount);
        v.put("course_translatecount", r.updatedCount);
        v.put("media_type", r.mediaType);
        v.put("status", r.status);
        v.put("data_time", r.dateTime);
        v.put("synced", r.synced ? 1 : 0);
        return db(context).insert(T_COURSE_COLLECT, null, v);
    }

    public static int deleteCourseCollect(Context context, String plid) {
        // Removes every row filed under plid.
        return db(context).delete(T_COURSE_COLLECT, "course_plid=?", args(plid));
    }

    /**
     * Moves the collected course from plid "from" to "to" and marks it synced.
     */
    public static int updateCourseCollect(Context context, String to, String from) {
        ContentValues v = new ContentValues();
        v.put("course_plid", to);
        v.put("synced", 1);
        // Note the argument order: the new plid comes first and the old one second; every row
        // under "from" is moved.
        return db(context).update(T_COURSE_COLLECT, v, "course_plid=?", args(from));
    }

    public static int clearCollectCourses(Context context) {
        // Empties the course collect table and returns how many rows went.
        return db(context).delete(T_COURSE_COLLECT, null, null);
    }

    // ---- play history (one row a course) and play positions (one row an episode) ----

    public static Cursor queryPlayHistory(Context context, String orderBy, String[] projection) {
        // A null orderBy leaves the order up to SQLite.
        return db(context).query(T_PLAY_HISTORY, projection, null, null, null, null, orderBy);
    }

    public static Cursor queryPlayHistoryByCourse(Context context, String courseId, String[] projection) {
        // Reads every column, the projection argument having no effect; the cursor holds at most
        // one row since course_id is unique.
        return db(context).query(T_PLAY_HISTORY, null, "course_id=?", args(courseId), null, null, null);
    }

    /**
     * mPay_plid and clientCommonType have no column and are not stored.
     */
    private static ContentValues historyValues(PlayHistory h) {
        ContentValues v = new ContentValues();
        v.put("course_id", h.mCourse_id);
        v.put("img_path", h.mImg_path);
        v.put("void_count", h.mVideo_count);
        v.put("c_title", h.mTitle);
        v.put("void_index", h.mVideo_index);
        v.put("video_length", h.mVideo_length);
        v.put("play_position", h.mPlay_position);
        v.put("media_type", h.m_type);
        v.put("play_mid", h.mPlay_mid);
        v.put("play_date", h.mPlay_date);
        v.put("synced", h.mRec_synced ? 1 : 0);
        return v;
    }

    public static long insertPlayHistory(Context context, PlayHistory h) {
        // A course already in the table makes this insert fail and return -1; updatePlayHistory
        // changes that row instead.
        return db(context).insert(T_PLAY_HISTORY, null, historyValues(h));
    }

    public static int updatePlayHistory(Context context, PlayHistory h) {
        // Matches on mCourse_id and rewrites every column, course_id with the same value; returns
        // 0 if the course has no row yet.
        return db(context).update(T_PLAY_HISTORY, historyValues(h), "course_id=?", args(h.mCourse_id));
    }

    public static Cursor queryPlayRecord(Context context, String[] projection, String courseId, int index) {
        // args(courseId, index) turns index 2 into "2", and the INTEGER affinity of void_index
        // lets SQLite match it to the stored 2.
        return db(context).query(T_PLAY_RECORD, null, "course_id=? AND void_index=?",
                args(courseId, index), null, null, null);
    }

    public static Cursor queryPlayRecordsByCourse(Context context, String courseId, String[] projection) {
        return db(context).query(T_PLAY_RECORD, projection, "course_id=?", args(courseId), null, null,
                "void_index ASC");
    }

    public static Cursor queryPlayRecords(Context context, String[] projection, String selection, String[] selectionArgs) {
        // The caller supplies the whole WHERE clause and its arguments, and a null selection
        // returns every row.
        return db(context).query(T_PLAY_RECORD, projection, selection, selectionArgs, null, null, null);
    }

    private static ContentValues recordValues(PlayRecord p) {
        ContentValues v = new ContentValues();
        v.put("course_id", p.courseId);
        v.put("void_index", p.videoIndex);
        v.put("play_position", p.playPosition);
        v.put("void_count", p.videoCount);
        v.put("video_length", p.videoLength);
        v.put("play_date", p.playDate);
        v.put("synced", p.synced ? 1 : 0);
        return v;
    }

    public static long insertPlayRecord(Context context, PlayRecord p) {
        // Fails and returns -1 when that course and episode already have a row; updatePlayRecord
        // handles that case.
        return db(context).insert(T_PLAY_RECORD, null, recordValues(p));
    }

    public static int updatePlayRecord(Context context, PlayRecord p) {
        // Keyed by course and episode; returns 0 when no such row exists.
        return db(context).update(T_PLAY_RECORD, recordValues(p), "course_id=? AND void_index=?",
                args(p.courseId, p.videoIndex));
    }

    // ---- downloads ----

    private static Cursor queryDownloads(Context context, String selection, String[] selectionArgs, String orderBy) {
        // Every download query here reads DOWNLOAD_COLUMNS, whatever projection its caller passes.
        return db(context).query(T_DOWNLOAD, DOWNLOAD_COLUMNS, selection, selectionArgs, null, null, orderBy);
    }

    public static Cursor queryDownload(Context context, String plid, int pnumber, String[] projection) {
        // At most one row, since course_plid and course_pnumber are unique together.
        return queryDownloads(context, "course_plid=? AND course_pnumber=?", args(plid, pnumber), null);
    }

    public static Cursor queryDownloadByKey(Context context, String id, String[] projection) {
        // Looks a download up by its row id as text, the form kept in DownloadInfo.id.
        return queryDownloads(context, "_id=?", args(id), null);
    }

    public static Cursor queryDownloadsByCourse(Context context, String plid, String[] projection) {
        // All downloads of one course, lowest episode number first.
        return queryDownloads(context, "course_plid=?", args(plid), "course_pnumber ASC");
    }

    public static Cursor queryDownloadsByStatus(Context context, String plid, String[] projection, int status) {
        // The status is passed as its integer, so args turns DOWNLOAD_DONE into "1".
        return queryDownloads(context, "course_plid=? AND download_status=?", args(plid, status), "course_pnumber ASC");
    }

    public static Cursor queryDoneDownloads(Context context, String[] projection) {
        // Finished downloads only, in no set order.
        return queryDownloads(context, "download_status=?", args(DownloadStatus.DOWNLOAD_DONE.value()), null);
    }

    public static Cursor queryUnfinishedDownloads(Context context, String[] projection) {
        // Ties in priority go to the older row: priorities 5 at _id 9, 5 at _id 4 and 1 at _id 2
        // come back as 4, 9, 2.
        return queryDownloads(context, "download_status<>?", args(DownloadStatus.DOWNLOAD_DONE.value()),
                "download_priority DESC, _id ASC");
    }

    /**
     * Every download not yet done, highest priority first.
     */
    public static Cursor queryDownloadQueue(Context context, String[] projection, String orderBy) {
        // A non-null orderBy replaces the default order completely.
        return queryDownloads(context, "download_status<>?", args(DownloadStatus.DOWNLOAD_DONE.value()),
                orderBy != null ? orderBy : "download_priority DESC, _id ASC");
    }

    /**
     * Downloads waiting or running, the next one to fetch first.
     */
    public static Cursor queryPendingDownloads(Context context, String[] projection) {
        // Statuses 2 and 3 only; paused and failed downloads stay out of this list.
        return queryDownloads(context, "download_status IN (?,?)",
                args(DownloadStatus.DOWNLOAD_WAITTING.value(), DownloadStatus.DOWNLOAD_DOING.value()),
                "download_priority DESC, _id ASC");
    }

    public static Cursor queryLastPriority(Context context) {
        // The limit of "1" returns just the highest priority in the table, or no row when the
        // table is empty.
        return db(context).query(T_DOWNLOAD, new String[]{"download_priority"}, null, null, null, null,
                "download_priority DESC", "1");
    }

    public static Cursor queryRetryNum(Context context, String id) {
        // One row with the retry count, or none when the id is unknown.
        return db(context).query(T_DOWNLOAD, new String[]{"retry_num"}, "_id=?", args(id), null, null, null);
    }

    /**
     * Collects the columns shared by insertDownload and addDownloadInfo, which pass the course
     * key, number, name, cover and downloaded size themselves.
     */
    private static ContentValues downloadValues(DownloadInfo info, String plid, int pnumber, String name,
                                                String thumbnail, long downloaded) {
        ContentValues v = new ContentValues();
        v.put("course_plid", plid);
        v.put("course_pnumber", pnumber);
        v.put("course_name", name);
        v.put("course_thumbnail", thumbnail);
        v.put("download_url", info.url);
        // A null status is written as waiting, 2.
        v.put("download_status", (info.status != null ? info.status : DownloadStatus.DOWNLOAD_WAITTING).value());
        v.put("download_size", downloaded);
        // With totalSize 0 and size 5000, total_size becomes 5000; any positive totalSize wins
        // over size.
        v.put("total_size", info.totalSize > 0 ? info.totalSize : info.size);
        v.put("download_priority", info.priority);
        v.put("media_type", info.mediaType);
        v.put("file_format", info.fileFormat);
        return v;
    }

    public static long insertDownload(Context context, DownloadTask task) {
        // Uses plid, or pid when plid is null, as the course key.
        ContentValues v = downloadValues(task, task.plid != null ? task.plid : task.pid, task.pNumber, task.title, task.imgPath, task.downloadedSize);
        v.put("select_status", task.selected ? 1 : 0);
        v.put("retry_num", task.retryNum);
        // If that course and episode are already stored, the row stays as it is and -1 is
        // returned.
        return db(context).insertWithOnConflict(T_DOWNLOAD, null, v, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * Adds (or replaces) a download described by a DownloadInfo; the course is plid, or pid when
     * plid is not set.
     */
    public static long addDownloadInfo(Context context, DownloadInfo info) {
        // Same course key rule as insertDownload: pid stands in when plid is null.
        String plid = info.plid != null ? info.plid : info.pid;
        ContentValues v = downloadValues(info, plid, info.pNumber, info.title, info.imgPath, info.downloadedSize);
        // A clash on course and episode deletes the old row and inserts a new one with a new _id;
        // select_status and retry_num, not in these values, fall back to 0.
        long rowId = db(context).insertWithOnConflict(T_DOWNLOAD, null, v, SQLiteDatabase.CONFLICT_REPLACE);
        // The new row id is written back into info so later by-id updates reach this row; a failed
        // insert leaves id as "-1".
        info.id = String.valueOf(rowId);
        return rowId;
    }

    public static long addDownloadVideo(Context context, DownloadInfo info) {
        // Same as addDownloadInfo.
        return addDownloadInfo(context, info);
    }

    /**
     * Addresses the row by course and episode instead of by id.
     */
    public static int updateDownloadStatus(Context context, String plid, int pnumber, DownloadStatus status) {
        ContentValues v = new ContentValues();
        v.put("download_status", status.value());
        return db(context).update(T_DOWNLOAD, v, "course_plid=? AND course_pnumber=?", args(plid, pnumber));
    }

    public static int updateDownloadStatus(Context context, String id, DownloadStatus status) {
        // Same as updateStatus.
        return updateStatus(context, id, status);
    }

    /**
     * Returns 1 when the id exists and 0 otherwise.
     */
    public static int updateStatus(Context context, String id, DownloadStatus status) {
        ContentValues v = new ContentValues();
        v.put("download_status", status.value());
        return db(context).update(T_DOWNLOAD, v, "_id=?", args(id));
    }

    /**
     * Sets only the downloaded byte count and leaves the status alone.
     */
    public static int updateDownloadedSize(Context context, String id, long size) {
        ContentValues v = new ContentValues();
        v.put("download_size", size);
        return db(context).update(T_DOWNLOAD, v, "_id=?", args(id));
    }

    /**
     * Sets only total_size.
     */
    public static int updateTotalSize(Context context, String id, long size) {
        ContentValues v = new ContentValues();
        v.put("total_size", size);
        return db(context).update(T_DOWNLOAD, v, "_id=?", args(id));
    }

    /**
     * Size and status change in one update, so a reader never sees one changed without the other.
     */
    public static int updateDownloadResult(Context context, String id, long size, DownloadStatus status) {
        ContentValues v = new ContentValues();
        v.put("download_size", size);
        v.put("download_status", status.value());
        return db(context).update(T_DOWNLOAD, v, "_id=?", args(id));
    }

    /**
     * The queue queries reorder on their next run; rows already read keep their old order.
     */
    public static int updatePriority(Context context, String id, int priority) {
        ContentValues v = new ContentValues();
        v.put("download_priority", priority);
        return db(context).update(T_DOWNLOAD, v, "_id=?", args(id));
    }

    /**
     * Overwrites the stored count with the given value.
     */
    public static int updateRetryNum(Context context, String id, int retryNum) {
        ContentValues v = new ContentValues();
        v.put("retry_num", retryNum);
        return db(context).update(T_DOWNLOAD, v, "_id=?", args(id));
    }

    /**
     * Puts every paused or failed download back to waiting, so the service fetches them again.
     */
    public static int prepareStartAll(Context context) {
        // Every status but done (1) and doing (3) becomes waiting (2), so 0, 4, 6, 7 and 8 all go
        // back in the queue.
        ContentValues v = new ContentValues();
        v.put("download_status", DownloadStatus.DOWNLOAD_WAITTING.value());
        return db(context).update(T_DOWNLOAD, v, "download_status NOT IN (?,?)",
                args(DownloadStatus.DOWNLOAD_DONE.value(), DownloadStatus.DOWNLOAD_DOING.value()));
    }

    /**
     * Returns the number of rows removed, 0 or 1 given the unique pair.
     */
    public static int deleteDownload(Context context, String plid, int pnumber) {
        return db(context).delete(T_DOWNLOAD, "course_plid=? AND course_pnumber=?", args(plid, pnumber));
    }

    public static int deleteDownloadRecord(Context context, String plid, int pnumber) {
        // Same as deleteDownload.
        return deleteDownload(context, plid, pnumber);
    }

    public static int deleteRecord(Context context, String plid, int pnumber) {
        // Same as deleteDownload.
        return deleteDownload(context, plid, pnumber);
    }

    public static int removeDownload(Context context, String plid, int pnumber) {
        // Same as deleteDownload.
        return deleteDownload(context, plid, pnumber);
    }

    /**
     * Drops every download not yet done.
     */
    public static int clearTasks(Context context) {
        // Finished downloads keep their rows; everything else, whatever its status, is deleted.
        return db(context).delete(T_DOWNLOAD, "download_status<>?", args(DownloadStatus.DOWNLOAD_DONE.value()));
    }
}
