package com.netease.vopen.audio.record;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.IDetailBean;
import com.netease.vopen.beans.IMediaBean;
import com.netease.vopen.beans.RecordSyncBean;
import com.netease.vopen.db.VopenContentProvider;
import com.netease.vopen.db.VopenDbApi;
import com.netease.vopen.db.VopenDbApi.PlayHistory;
import com.netease.vopen.db.VopenDbApi.PlayPosition;
import com.netease.vopen.util.RecordSync;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放历史和播放位置工具
 *
 */
public class PlayRecordUtil {

    /**
     * Nothing is saved when detailBean is null or its plid is the literal "pid". mediaType starts
     * at 1 and becomes 3 for any localFrom other than 0. Only localFrom 0 with a logged-in user
     * builds the sync bean.
     */
    public static void saveRecord(IDetailBean detailBean, IMediaBean currentMedia, int position) {
        if (detailBean != null && !"pid".equals(detailBean.getPlid())) {
            PlayHistory record = new PlayHistory();
            record.courseId = detailBean.getPlid();
            record.voidIndex = currentMedia.getPNumber();
            record.playPosition = position;
            record.videoLength = currentMedia.getDurationInt();
            record.voidCount = detailBean.getContentCount();
            record.playMid = currentMedia.getMid();
            record.mediaType = 1;

            // For an album with more than one item, the album's image and title are shown.
            // Otherwise the single media's own image and title are used.
            if (detailBean.getContentCount() > 1) {
                record.imagePath = detailBean.getImgPath();
                record.courseTitle = detailBean.getTitle();
            } else {
                record.imagePath = currentMedia.getImgPath();
                record.courseTitle = currentMedia.getTitle();
            }

            record.playDate = System.currentTimeMillis();

            if (currentMedia.getLocalFrom() == 0) {
                if (VopenApp.isLoggedIn()) {
                    RecordSyncBean recordSyncBean = new RecordSyncBean();
                    recordSyncBean.plid = detailBean.getPlid();
                    recordSyncBean.contentId = currentMedia.getMid();
                    // This is integer division, so a position of 65400 gives 65.
                    recordSyncBean.playedTime = position / 1000;
                    recordSyncBean.contentType = 5;
                    recordSyncBean.recordTime = record.playDate;
                    RecordSync.uploadRecords(recordSyncBean);
                }
            } else {
                record.mediaType = 3;
            }

            saveHistoryRecord(VopenApp.appContext, record);
        }
    }

    /**
     * 查询专辑播放记录
     */
    public static PlayPosition queryRecord(final Context context, final String courseId, final int index) {
        // Returns null when courseId is null, because no cursor is made, or when no row matches.
        // If several rows match course and index, only the first is read.
        PlayPosition playPosition = null;
        Cursor cc = queryAudioCursor(context, null, courseId, index);
        if (cc != null) {
            if (cc.moveToFirst()) {
                playPosition = new PlayPosition();
                playPosition.courseId = courseId;
                playPosition.voidIndex = index;
                playPosition.playPosition = cc.getInt(cc.getColumnIndex(PlayRecordTable.PLAY_POSITION));
                playPosition.voidCount = cc.getInt(cc.getColumnIndex(PlayRecordTable.AUDIO_COUNT));
                playPosition.videoLength = cc.getInt(cc.getColumnIndex(PlayRecordTable.AUDIO_LENGTH));

                // play_date and play_mid are read only when the cursor has them. A table made by
                // createLegacyTable has no play_mid until addColumns runs, and getColumnIndex then
                // returns -1.
                int columnIndex = cc.getColumnIndex(PlayRecordTable.PLAY_DATE);
                if (columnIndex != -1) {
                    playPosition.playDate = cc.getLong(columnIndex);
                }

                int columnIndex1 = cc.getColumnIndex(PlayRecordTable.PLAY_MID);
                if (columnIndex1 != -1) {
                    playPosition.playMid = cc.getString(columnIndex1);
                }
            }
            cc.close();
        }
        return playPosition;
    }

    /**
     * There are two upserts in order. First the history row for the course is updated if any row
     * exists for it, otherwise inserted. Then the position row for course and index is updated or
     * inserted the same way. Any exception is printed and swallowed, so a failure in the first
     * step skips the second.
     */
    public static void saveHistoryRecord(final Context context, PlayHistory record) {
        Cursor c = null;
        try {
            c = VopenDbApi.queryPlayHistoryByCourse(context, record.courseId, new String[]{PlayRecordTable._ID});
            if (c != null && c.getCount() > 0) {
                VopenDbApi.updatePlayHistory(context, record);
            } else {
                VopenDbApi.insertPlayHistory(context, record);
            }
            // The first cursor is closed and cleared before the variable is reused, so the finally
            // block only has to close the second cursor.
            if (c != null) {
                c.close();
                c = null;
            }

            c = queryAudioCursor(context, new String[]{PlayRecordTable._ID}, record.courseId, record.voidIndex);
            PlayPosition data = new PlayPosition();
            data.courseId = record.courseId;
            data.playPosition = record.playPosition;
            data.voidCount = record.voidCount;
            data.voidIndex = record.voidIndex;
            data.videoLength = record.videoLength;
            data.playMid = record.playMid;
            data.playDate = record.playDate;
            data.mediaType = record.sortOrder;
            if (c != null && c.getCount() > 0) {
                updateRecord(context, data);
            } else {
                insertRecord(context, data);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }

    }

    /**
     * Filters on course id and audio index with bound arguments. A null columns array returns
     * every column, and a null courseId returns a null cursor instead of querying.
     */
    private static Cursor queryAudioCursor(final Context context, String[] columns, final String courseId, final int index) {
        Cursor c = null;
        if (courseId != null) {
            String selection = PlayRecordTable.COURSE_ID + " =? " + " AND " + PlayRecordTable.AUDIO_INDEX + "=?";
            String[] selectionArgs = new String[]{courseId, String.valueOf(index)};
            c = context.getContentResolver().query(PlayRecordTable.contentUri, columns, selection, selectionArgs, null);
        }
        return c;
    }

    /**
     * Changes count, position, length, date and mid on every row matching course and index, and
     * returns how many rows changed. Course id and index themselves are not rewritten.
     */
    private static int updateRecord(final Context context, PlayPosition record) {
        ContentValues values = new ContentValues();
        values.put(PlayRecordTable.AUDIO_COUNT, record.voidCount);
        values.put(PlayRecordTable.PLAY_POSITION, record.playPosition);
        values.put(PlayRecordTable.AUDIO_LENGTH, record.videoLength);
        values.put(PlayRecordTable.PLAY_DATE, record.playDate);
        values.put(PlayRecordTable.PLAY_MID, record.playMid);
        String selection = PlayRecordTable.COURSE_ID + " =? " + " AND " + PlayRecordTable.AUDIO_INDEX + "=?";
        String[] selectionArgs = new String[]{record.courseId, String.valueOf(record.voidIndex)};
        return context.getContentResolver().update(PlayRecordTable.contentUri, values, selection, selectionArgs);
    }

    /**
     * Returns null for a null record. A null courseId is left out of the values, so that column
     * stays NULL in the new row. The result is the URI given back by the content provider.
     */
    public static Uri insertRecord(final Context context, PlayPosition record) {
        if (record == null) {
            return null;
        }
        ContentValues values = new ContentValues();
        if (record.courseId != null) {
            values.put(PlayRecordTable.COURSE_ID, record.courseId);
        }
        values.put(PlayRecordTable.AUDIO_INDEX, record.voidIndex);
        values.put(PlayRecordTable.AUDIO_COUNT, record.voidCount);
        values.put(PlayRecordTable.PLAY_POSITION, record.playPosition);
        values.put(PlayRecordTable.AUDIO_LENGTH, record.videoLength);
        values.put(PlayRecordTable.PLAY_DATE, record.playDate);
        values.put(PlayRecordTable.PLAY_MID, record.playMid);
        return context.getContentResolver().insert(PlayRecordTable.contentUri, values);
    }

    /**
     * Returns true when the course record table has at least one row for this plid with media_type
     * "3". All columns are fetched only to count the rows.
     */
    public static boolean hasCourseRecord(Context context, String courseId) {
        Uri contentUri = VopenContentProvider.CourseRecordTable.getContentUri();
        String[] selectionArgs = new String[]{courseId, "3"};
        StringBuilder selection = new StringBuilder();
        selection.append("course_plid").append("=?")
                .append(" AND ").append("media_type")
                .append("=?");
        Cursor cs = context.getContentResolver().query(contentUri, null, selection.toString(), selectionArgs, null);
        if (cs != null && cs.getCount() > 0) {
            cs.close();
            return true;
        }
        if (cs != null) {
            cs.close();
        }
        return false;
    }

    /**
     * Gathers video_mid from every media record row with media_type "3", in cursor order and
     * keeping duplicates. The list is empty when there are no rows or the cursor is null.
     */
    public static List<String> getVideoMids(Context context) {
        Uri contentUri = VopenContentProvider.MediaRecordTable.getContentUri();
        String selection =  "media_type" + "=?";
        String[] selectionArgs = new String[]{"3"};
        Cursor cs = context.getContentResolver().query(contentUri, null, selection, selectionArgs, null);
        List<String> mids = new ArrayList<>();
        if (cs != null && cs.getCount() > 0) {
            cs.moveToFirst();
            while (!cs.isAfterLast()) {
                mids.add(cs.getString(cs.getColumnIndex("video_mid")));
                cs.moveToNext();
            }
            cs.close();
        } else if (cs != null) {
            cs.close();
        }
        return mids;
    }

    /**
     * Same check as hasCourseRecord, but in the media record table and matched on plid, video_mid
     * and media_type "3" together.
     */
    public static boolean hasVideoRecord(Context context, String courseId,String videoId) {
        Uri contentUri = VopenContentProvider.MediaRecordTable.getContentUri();
        String[] selectionArgs = new String[]{courseId, videoId, "3"};
        StringBuilder selection = new StringBuilder();
        selection.append("course_plid").append("=?")
                .append(" AND ").append("video_mid")
                .append("=?").append(" AND ").append("media_type")
                .append("=?");
        Cursor cs = context.getContentResolver().query(contentUri, null, selection.toString(), selectionArgs, null);
        if (cs != null && cs.getCount() > 0) {
            cs.close();
            return true;
        }
        if (cs != null) {
            cs.close();
        }
        return false;
    }

    /**
     * 查询专辑下所有音频的播放位置
     */
    public static List<PlayPosition> queryRecordsByCourse(final Context context,String courseId) {
        // A null courseId gives null, while no rows or a null cursor give an empty list. On an
        // empty cursor, isAfterLast is already true, so the loop never runs. Unlike queryRecord,
        // play_mid is not read here.
        if (courseId == null) {
            return null;
        }
        PlayPosition playPosition = null;
        List<PlayPosition> positions = new ArrayList<>();
        String selection = PlayRecordTable.COURSE_ID + "=? ";
        String[] selectionArgs = new String[]{courseId};
        Cursor cc = context.getContentResolver().query(PlayRecordTable.contentUri, null, selection, selectionArgs, null);
        if (cc != null) {
            cc.moveToFirst();
            while (!cc.isAfterLast()) {

                playPosition = new PlayPosition();
                playPosition.courseId = courseId;
                playPosition.voidIndex = cc.getInt(cc.getColumnIndex(PlayRecordTable.AUDIO_INDEX));
                playPosition.playPosition = cc.getInt(cc.getColumnIndex(PlayRecordTable.PLAY_POSITION));
                playPosition.voidCount = cc.getInt(cc.getColumnIndex(PlayRecordTable.AUDIO_COUNT));
                playPosition.videoLength = cc.getInt(cc.getColumnIndex(PlayRecordTable.AUDIO_LENGTH));

                int columnIndex = cc.getColumnIndex(PlayRecordTable.PLAY_DATE);
                if (columnIndex != -1) {
                    playPosition.playDate = cc.getLong(columnIndex);
                }
                positions.add(playPosition);
                cc.moveToNext();
            }
            cc.close();
        }
        return positions;
    }

    /**
     * The position table has one row per course id and audio index. saveHistoryRecord's
     * update-or-insert keeps it that way, since the schema has no unique constraint.
     */
    public static class PlayRecordTable {

        public static final Uri contentUri = Uri.parse("content://com.netease.vopen/t_audio_play_record");
        /**
         * 主键自增
         */
        public static final String _ID = "_id";
        /**
         * 音频所属专辑plid
         */
        public static final String COURSE_ID = "course_id";
        /**
         * 音频序号
         */
        public static final String AUDIO_INDEX = "audio_index";
        /**
         * 音频播放到的时间点
         */
        public static final String PLAY_POSITION = "play_position";
        /**
         * 音频总时长
         */
        public static final String AUDIO_LENGTH = "audio_length";
        /**
         * 专辑音频总数
         */
        public static final String AUDIO_COUNT = "audio_count";

        /**
         * Epoch milliseconds, taken from System.currentTimeMillis() in saveRecord.
         */
        public static final String PLAY_DATE = "play_date";

        public static final String PLAY_MID = "play_mid";

        /**
         * Because of IF NOT EXISTS, this does nothing when the table already exists, even in the
         * legacy layout without play_mid.
         */
        public static void createTable(final SQLiteDatabase db) {
            // Create the same table ---> table exist
            String sql = "CREATE TABLE IF NOT EXISTS " + "t_audio_play_record" + " (" +
                    _ID + " INTEGER PRIMARY KEY," +
                    COURSE_ID + " TEXT," +
                    AUDIO_INDEX + " INTEGER," +
                    AUDIO_LENGTH + " INTEGER," +
                    AUDIO_COUNT + " INTEGER," +
                    PLAY_DATE + " LONG DEFAULT 0," +
                    PLAY_MID + " TEXT," +
                    PLAY_POSITION + " INTEGER" +
                    ");";
            db.execSQL(sql);
        }


        //低版本中兼容
        public static void createLegacyTable(final SQLiteDatabase db) {
            // Create the same table ---> table exist
            String sql = "CREATE TABLE IF NOT EXISTS " + "t_audio_play_record" + " (" +
                    _ID + " INTEGER PRIMARY KEY," +
                    COURSE_ID + " TEXT," +
                    AUDIO_INDEX + " INTEGER," +
                    AUDIO_LENGTH + " INTEGER," +
                    AUDIO_COUNT + " INTEGER," +
                    PLAY_DATE + " LONG DEFAULT 0," +
                    PLAY_POSITION + " INTEGER" +
                    ");";
            // Same as createTable but without play_mid; addColumns adds it afterwards.
            db.execSQL(sql);
        }

        //兼容之前低版本的数据库
        public static void addColumns(SQLiteDatabase db) {
            // Each ALTER runs in its own try block and failures are swallowed, such as a column
            // that already exists. So the play_date step still runs after a failed play_mid step,
            // and a table that has both columns is left as it is.
            StringBuilder sql = new StringBuilder();
            sql.append("ALTER TABLE ").append("t_audio_play_record").append(" ADD COLUMN ")
                    .append(PlayRecordUtil.PlayRecordTable.PLAY_MID)
                    .append(" TEXT; ");

            try {
                db.execSQL(sql.toString());
            } catch (Exception e) {
            }

            sql = new StringBuilder();
            sql.append("ALTER TABLE ").append("t_audio_play_record").append(" ADD COLUMN ")
                    .append(PlayRecordUtil.PlayRecordTable.PLAY_DATE)
                    .append(" LONG DEFAULT 0;");
            try {
                db.execSQL(sql.toString());
            } catch (Exception e) {
            }
        }
    }
}
