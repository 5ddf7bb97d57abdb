package com.netease.vopen.db.feedback;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.db.DatabaseHelper;
import com.netease.vopen.feature.feedback.beans.ReplyListBean;
import com.netease.vopen.util.time.TimeFormatUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Data access for the feedback record table. Every method locks on the class object, so reads and
 * writes through it run one at a time within the process.
 */
public class FeedbackRecordDao {
    /**
     * Also used as the last path segment of the content URI.
     */
    private static String tableName = "t_vopen_feedback_record_1";

    private static FeedbackRecordDao instance = null;
    private DatabaseHelper dbHelper;

    private FeedbackRecordDao() {
        dbHelper = new DatabaseHelper(VopenApplicationLike.context());
    }

    /**
     * The instance is created lazily under the class lock, so concurrent first calls still build
     * only one DatabaseHelper.
     */
    public static FeedbackRecordDao getInstance() {
        synchronized (FeedbackRecordDao.class) {
            if (instance == null) {
                instance = new FeedbackRecordDao();
            }
            return instance;
        }
    }

    public void onCreate(SQLiteDatabase db) {
        createTable(db);
    }

    /**
     * Only an upgrade that starts at version 35 runs the create here. Because of IF NOT EXISTS,
     * running it on a database that already has the table changes nothing.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion == 35) {
            createTable(db);
        }
    }

    public static Uri getContentUri() {
        return Uri.parse("content://" + "com.netease.vopen/" + tableName);
    }

    /**
     * feedback_reply_id and feedback_time default to 0 when an insert leaves them out.
     */
    private void createTable(SQLiteDatabase db) {
        synchronized (FeedbackRecordDao.class) {
            db.execSQL("CREATE TABLE IF NOT EXISTS "
                    + tableName
                    + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "feedback_id INTEGER,feedback_type INTEGER,feedback_reply_id INTEGER DEFAULT 0,feedback_content TEXT,feedback_status INTEGER,feedback_time LONG DEFAULT 0);");
        }
    }

    /**
     * Projection used by every full-row query here. It lists the table's columns in order.
     */
    public static final String[] columns = {
            "_id",
            "feedback_id",
            "feedback_type",
            "feedback_reply_id",
            "feedback_content",
            "feedback_status",
            "feedback_time"
    };

    /**
     * A row counts as present only when all six stored fields match exactly. Any query error is
     * reported as false, not as an exception. The numbers are bound as strings. SQLite applies the
     * numeric column's affinity to them, so "12" matches a stored 12.
     */
    public boolean hasRecord(FeedbackRecord r) {
        synchronized (FeedbackRecordDao.class) {
            Cursor cursor = null;
            SQLiteDatabase db;
            try {
                db = dbHelper.getReadableDatabase();
                String selection = "feedback_id=? AND feedback_type=? AND feedback_reply_id=? AND feedback_content=? AND feedback_status=? AND feedback_time=?";
                String[] selectionArgs = new String[]{
                        r.feedbackId + "",
                        r.feedbackType + "",
                        r.feedbackReplyId + "",
                        r.content,
                        r.status + "",
                        r.time + ""};
                cursor = db.query(tableName, columns, selection,
                        selectionArgs, null, null, null);
                if (cursor != null && cursor.getCount() > 0) {
                    return true;
                }
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * The check and the insert run under one class lock. hasRecord re-enters the same monitor, so
     * no other thread using this class can insert the same record in between. Errors are only
     * printed, and the caller gets no result.
     */
    public void insertRecord(FeedbackRecord r) {
        synchronized (FeedbackRecordDao.class) {
            try {
                if (!hasRecord(r)) {
                    ContentValues values = new ContentValues();
                    values.put("feedback_id", r.feedbackId);
                    values.put("feedback_type", r.feedbackType);
                    values.put("feedback_reply_id", r.feedbackReplyId);
                    values.put("feedback_content", r.content);
                    values.put("feedback_status", r.status);
                    values.put("feedback_time", r.time);
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    db.insert(tableName, null, values);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns feedback_id values of rows with type 1 and status 1 from the last seven days.
     * Duplicate ids collapse in the set.
     */
    public Set<Integer> getFeedbackIds() {
        synchronized (FeedbackRecordDao.class) {
            Cursor cursor = null;
            Set<Integer> idSet = new HashSet<>();
            try {
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                String selection = "feedback_type=? AND feedback_status=? AND feedback_time>=?";
                // 7*24*60*60*1000 = 604,800,000 ms. This fits in an int, so the product does not
                // overflow before it is widened to long.
                long limitTime = System.currentTimeMillis() - 7 * 24 * 60 * 60 * 1000;
                String[] selectionArgs = new String[]{
                        "1",
                        "1",
                        limitTime + "",
                };
                cursor = db.query(tableName, new String[]{"feedback_id"}, selection,
                        selectionArgs, null, null, null);
                while (cursor != null && cursor.moveToNext()) {
                    idSet.add(cursor.getInt(cursor.getColumnIndex("feedback_id")));
                }
                // No matching rows gives an empty set. On an error, ids read before the failure
                // are still returned.
                return idSet;
            } catch (Exception e) {
                e.printStackTrace();
                return idSet;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Counts type-3 rows whose feedback_id is one of the given ids. Example: {"7","9"} gives
     * "feedback_type=? AND feedback_id IN (?,?)" with args {"3","7","9"}.
     */
    public int countByIds(String[] receiverIds) {
        synchronized (FeedbackRecordDao.class) {
            // Returning early also avoids building "IN ()", which is not valid SQLite syntax.
            if (receiverIds == null || receiverIds.length == 0) {
                return 0;
            }
            Cursor cursor = null;
            try {
                int result;
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                String whereIn = "feedback_id IN (";
                // Slot 0 holds the type, so the ids shift by one place.
                String[] selectionArgs = new String[receiverIds.length + 1];
                selectionArgs[0] = "3";
                for (int i = 0; i < receiverIds.length; i++) {
                    selectionArgs[i + 1] = receiverIds[i] + "";
                    if (i != receiverIds.length - 1) {
                        whereIn += "?,";
                    } else {
                        whereIn += "?";
                    }
                }
                whereIn += ")";
                String selection = "feedback_type=? AND " + whereIn;
                cursor = db.query(tableName, columns, selection,
                        selectionArgs, null, null, null);
                if (cursor == null) {
                    result = 0;
                    return result;
                }
                // This counts rows, not distinct ids. An id repeated in the array is still matched
                // once per row.
                result = cursor.getCount();
                return result;
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Stores each reply as type 3, reply id 0, status 1. A reply is skipped when id, type, content
     * and parsed time already match a row, whatever the row's status. Returns true if at least one
     * row was inserted. It returns false for null or empty input, when every reply is a duplicate,
     * or after an exception, even though rows inserted before the exception remain.
     */
    public boolean insertReplies(List<ReplyListBean.ReplyBean> replies) {
        synchronized (FeedbackRecordDao.class) {
            if (replies == null || replies.isEmpty()) {
                return false;
            }
            boolean success = false;
            try {
                for (ReplyListBean.ReplyBean bean : replies) {
                    int feedbackId = bean.fid;
                    String content = bean.c;
                    String timeStr = bean.t;
                    // The time string must follow "yyyy-MM-dd HH:mm:ss" so that the same reply
                    // parses to the same millis on every run. Otherwise duplicates would slip past
                    // the lookup.
                    long time = TimeFormatUtil.parseTimeMillis(timeStr, "yyyy-MM-dd HH:mm:ss");
                    SQLiteDatabase db = dbHelper.getReadableDatabase();
                    String selection = "feedback_id=? AND feedback_type=? AND feedback_content=? AND feedback_time=?";
                    String[] selectionArgs = new String[]{
                            feedbackId + "",
                            "3",
                            content,
                            time + ""};
                    Cursor cursor = db.query(tableName, columns, selection,
                            selectionArgs, null, null, null);
                    if (cursor == null || cursor.getCount() == 0) {
                        FeedbackRecord r = new FeedbackRecord(feedbackId,
                                3,
                                0,
                                content, 1, time);
                        ContentValues values = new ContentValues();
                        values.put("feedback_id", r.feedbackId);
                        values.put("feedback_type", r.feedbackType);
                        values.put("feedback_reply_id", r.feedbackReplyId);
                        values.put("feedback_content", r.content);
                        values.put("feedback_status", r.status);
                        values.put("feedback_time", r.time);
                        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
                        writableDatabase.insert(tableName, null, values);
                        success = true;
                    }
                    // The cursor is closed on each pass because this loop has no finally block.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                return success;
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return false;
        }
    }

    /**
     * Counts all rows, whatever their type or status.
     */
    public int getCount() {
        synchronized (FeedbackRecordDao.class) {
            Cursor cursor = null;
            try {
                int result;
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                cursor = db.query(tableName, columns, null,
                        null, null, null, null);
                if (cursor == null) {
                    result = 0;
                    return result;
                }
                result = cursor.getCount();
                return result;
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * In-memory form of one row. Field defaults match the column defaults (0), and content starts
     * as "".
     */
    public static class FeedbackRecord {
        public int feedbackId = 0;
        public int feedbackType = 0;
        @Deprecated
        public int feedbackReplyId = 0;
        public String content = "";
        public int status = 0;
        public long time = 0;

        public FeedbackRecord() {
        }

        public FeedbackRecord(int feedbackId, int feedbackType,
                              int feedbackReplyId, String content, int status, long time) {

            this.feedbackId = feedbackId;
            this.feedbackType = feedbackType;
            this.feedbackReplyId = feedbackReplyId;
            this.content = content;
            this.status = status;
            this.time = time;
        }

        /**
         * The cursor must already be on a row and include every column read here. A missing column
         * gives index -1, the read then throws, and null is returned.
         */
        public static FeedbackRecord fromCursor(Cursor cursor) {
            try {
                FeedbackRecord record = new FeedbackRecord();
                record.feedbackId = cursor.getInt(cursor.getColumnIndex("feedback_id"));
                record.feedbackType = cursor.getInt(cursor.getColumnIndex("feedback_type"));
                record.feedbackReplyId = cursor.getInt(cursor.getColumnIndex("feedback_reply_id"));
                record.content = cursor.getString(cursor.getColumnIndex("feedback_content"));
                record.status = cursor.getInt(cursor.getColumnIndex("feedback_status"));
                record.time = cursor.getLong(cursor.getColumnIndex("feedback_time"));
                return record;
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
