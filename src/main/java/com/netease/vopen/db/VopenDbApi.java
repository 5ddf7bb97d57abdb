/*
 * Wraps every read and write the app makes to the tables of VopenContentProvider in one static
 * method per operation, covering feedback, user messages, course content, courses, user courses,
 * videos, user videos, play history, downloads and play positions. Each method builds
 * ContentValues and/or a where clause with "?" placeholders plus matching string selection
 * arguments, then makes a single ContentResolver call against one table's content URI. Returned
 * cursors belong to the caller, who must close them. The nested holder classes carry row fields in
 * and out, and DownloadStatus maps the integers stored in download_status. The download methods
 * share that status column: insertDownload defaults a row to waiting, pauseAllDownloads and
 * resetUnfinishedDownloads move rows between states, and queryActiveDownloads picks the next row
 * by priority.
 */
package com.netease.vopen.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.Log;

import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.FeedbackInfo;
import com.netease.vopen.beans.UsrMsgBean;
import com.netease.vopen.feature.download.constants.DownloadConstants;
import com.netease.vopen.util.text.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Has no fields of its own; every call goes straight to the ContentResolver of the given context,
 * so callers on any thread see the same provider data.
 */
public class VopenDbApi {
    /**
     * 修改反馈成功且存在的数据
     *
     * @param context
     * @param v
     * @return
     */
    public static int updateFeedback(final Context context, final FeedbackInfo v) {
        // A null bean returns -1 rather than 0, so callers can tell a rejected call from an update
        // that matched no rows.
        if (v == null)
            return -1;

        ContentValues values = new ContentValues();
        if (v.content != null)
            values.put("feedback_content", v.content);
        // Time, type and status are always written. A matched row's status is therefore replaced
        // by v.status, which may move it out of the status-3 set that the where clause selects on.
        values.put("feedback_time", v.feedbackTime);
        values.put("feedback_type", v.type);
        values.put("feedback_status", v.status);
        // v.content is both the match key and, when non-null, the written value, so the content
        // text of a matched row never changes. Only rows with status 3 are touched, the same
        // filter querySuccessfulFeedbackByContent uses.
        String where = "feedback_content = ? AND feedback_status = 3";
        String[] selectionArgs = new String[]{
                v.content
        };
        // Returns the number of rows the provider reports as updated.
        return context.getContentResolver().update(VopenContentProvider.FeedbackTable.getContentUri(),
                values, where, selectionArgs);
    }

    /**
     * 增加一项反馈
     *
     * @param context
     * @param v
     * @return
     */
    public static Uri insertFeedback(final Context context, final FeedbackInfo v) {
        // A null bean skips the provider and returns a null Uri, which is the same result a failed
        // insert gives.
        if (v == null)
            return null;

        ContentValues values = new ContentValues();
        // A null content is left out of the row instead of being written as an explicit null.
        if (v.content != null)
            values.put("feedback_content", v.content);
        values.put("feedback_time", v.feedbackTime);
        values.put("feedback_type", v.type);
        values.put("feedback_status", v.status);
        // On success the provider returns the Uri of the new row.
        return context.getContentResolver().insert(VopenContentProvider.FeedbackTable.getContentUri(),
                values);
    }

    /**
     * 增加一批反馈信息
     *
     * @param context
     * @param list
     * @return
     */
    public static int insertFeedbackList(final Context context, final List<FeedbackInfo> list) {
        // A null or empty list returns 0 without calling the provider.
        if (list == null || list.size() == 0)
            return 0;

        // The array is sized to the list and filled by index, so its order matches the list. A
        // null element throws a NullPointerException at its content check.
        ContentValues[] cvList = new ContentValues[list.size()];
        for (int i = 0; i < list.size(); i++) {
            FeedbackInfo v = list.get(i);
            ContentValues values = new ContentValues();
            if (v.content != null)
                values.put("feedback_content", v.content);
            values.put("feedback_time", v.feedbackTime);
            values.put("feedback_type", v.type);
            values.put("feedback_status", v.status);
            cvList[i] = values;
        }
        // bulkInsert returns the count the provider reports; for example, a list of 3 beans
        // normally returns 3.
        return context.getContentResolver().bulkInsert(VopenContentProvider.FeedbackTable.getContentUri(), cvList);
    }

    /**
     * 根据id删除某项反馈
     *
     * @param context
     * @param id
     * @return
     */
    public static int deleteFeedbackById(final Context context, final int id) {
        // Selection arguments must be strings, so the int id is concatenated into one; for
        // example, 42 becomes "42".
        String where = BaseColumns._ID + "=?";
        String[] selectionArgs = new String[]{
                id + ""
        };
        return context.getContentResolver().delete(VopenContentProvider.FeedbackTable.getContentUri(), where,
                selectionArgs);
    }

    /**
     * 根据反馈状态删除反馈信息
     *
     * @param context
     * @param status  反馈状态
     * @return
     */
    public static int deleteFeedbackByStatus(final Context context, final int status) {
        // Deletes every row whose status equals the given code and returns the number removed.
        String where = "feedback_status=?";
        String[] selectionArgs = new String[]{
                status + ""
        };
        return context.getContentResolver().delete(VopenContentProvider.FeedbackTable.getContentUri(), where,
                selectionArgs);
    }

    /**
     * 根据反馈状态取得反馈信息列表
     *
     * @param context
     * @param status  反馈状态
     * @return
     */
    public static Cursor queryFeedbackByStatus(final Context context, final int status) {
        String where = "feedback_status=?";
        String[] selectionArgs = new String[]{
                status + ""
        };
        // Oldest feedback comes first, so rows come back in the order they were recorded by time.
        String order = "feedback_time ASC";
        Cursor cursor = context.getContentResolver().query(VopenContentProvider.FeedbackTable.getContentUri(), null,
                where, selectionArgs, order);
        return cursor;
    }

    /**
     * 查询是否有相同的成功反馈
     *
     * @param context
     * @param content
     * @return
     */
    public static Cursor querySuccessfulFeedbackByContent(final Context context, final String content) {
        // Matches exact content among status-3 rows; a cursor with getCount() > 0 means a matching
        // row already exists.
        String where = "feedback_content = ? AND feedback_status = 3";
        String[] selectionArgs = new String[]{
                content
        };
        Cursor cursor = context.getContentResolver().query(VopenContentProvider.FeedbackTable.getContentUri(), null,
                where, selectionArgs, null);
        return cursor;
    }

    /**
     * 查询所有反馈信息列表
     *
     * @param context
     * @return
     */
    public static Cursor queryAllFeedback(final Context context) {
        // No where clause, so every feedback row is returned, oldest first.
        String order = "feedback_time ASC";
        Cursor cursor = context.getContentResolver().query(VopenContentProvider.FeedbackTable.getContentUri(), null,
                null, null, order);
        return cursor;
    }


    /**
     * Converts beans to rows for the user-message table and bulk-inserts them, skipping each bean
     * whose content equals the bean just before it. lastBean is advanced on every pass, including
     * skipped ones, so a run A, A, A stores one A while A, B, A stores both A rows. A null or
     * empty list returns 0. Otherwise the result is the provider's inserted count, which can be
     * smaller than the list size.
     */
    public static int insertUsrMessages(final Context context, final List<UsrMsgBean> usrMsgBeans) {
        if (usrMsgBeans == null || usrMsgBeans.size() == 0)
            return 0;

        List<ContentValues> cvList = new ArrayList<>();
        // Starts as null, so the first bean is compared against null.
        UsrMsgBean lastBean = null;
        for (int i = 0; i < usrMsgBeans.size(); i++) {
            UsrMsgBean bean = usrMsgBeans.get(i);
            // 跳过与上一条内容相同的消息
            if (!bean.contentEquals(lastBean)) {
                ContentValues values = new ContentValues();
                // An empty or null reply is left out of the row; only real reply text is stored.
                if (!TextUtils.isEmpty(bean.replyContent))
                    values.put("message_reply_content", bean.replyContent);

                values.put("message_comment_id", bean.commentId);
                values.put("message_content", bean.commentContent);
                values.put("message_content_type", bean.commentType);
                values.put("message_image_url", bean.userPhotoFrom);
                values.put("message_username", bean.userNameFrom);
                values.put("message_userid_from", bean.userIdFrom);
                values.put("message_type", bean.type);
                values.put("message_votes", bean.votes);
                values.put("message_time", bean.getTime());
                // Each row is stamped with the current account email, which is the key
                // queryUsrMessages and deleteUsrMessagesOfUser filter on.
                values.put("user_id", VopenApp.getUserEmail());
                values.put("target_id", bean.targetId);
                cvList.add(values);
            }
            lastBean = bean;
        }
        // The list is copied into an exactly sized array because bulkInsert takes an array.
        ContentValues[] values = new ContentValues[cvList.size()];
        cvList.toArray(values);
        return context.getContentResolver().bulkInsert(VopenContentProvider.UserMessageTable.getContentUri(),
                values);
    }

    /**
     * Returns only the current account's messages, newest first by message_time.
     */
    public static Cursor queryUsrMessages(final Context context) {
        String where = "user_id=?";
        String[] selectionArgs = new String[]{
                VopenApp.getUserEmail()
        };
        String order = "message_time DESC";
        Cursor cursor = context.getContentResolver().query(VopenContentProvider.UserMessageTable.getContentUri(), null,
                where, selectionArgs, order);
        return cursor;
    }

    /**
     * Builds one bean from the row the cursor currently points at, so the caller must have already
     * moved it to a valid row. Every column except target_id is looked up and read directly.
     */
    public static UsrMsgBean readUsrMessage(Cursor cursor) {
        UsrMsgBean bean = new UsrMsgBean();

        // _id is the provider's row key, which deleteUsrMessageById later takes back as its id.
        bean.id = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
        bean.commentId = cursor.getInt(cursor.getColumnIndex("message_comment_id"));
        bean.type = cursor.getInt(cursor.getColumnIndex("message_type"));
        bean.commentContent = cursor.getString(cursor.getColumnIndex("message_content"));
        bean.commentType = cursor.getInt(cursor.getColumnIndex("message_content_type"));
        // The reply text and the sender name pass through StringUtils.normalize on the way out;
        // the other text columns are copied as stored.
        bean.replyContent = StringUtils.normalize(cursor.getString(cursor.getColumnIndex("message_reply_content")));
        bean.userPhotoFrom = cursor.getString(cursor.getColumnIndex("message_image_url"));
        bean.userNameFrom = StringUtils.normalize(cursor.getString(cursor.getColumnIndex("message_username")));
        bean.userIdFrom = cursor.getString(cursor.getColumnIndex("message_userid_from"));

        bean.votes = cursor.getInt(cursor.getColumnIndex("message_votes"));
        bean.setTime(cursor.getLong(cursor.getColumnIndex("message_time")));
        // getColumnIndex returns -1 for a column the cursor lacks, and this guard then leaves
        // targetId at its existing value instead of reading index -1.
        int index = cursor.getColumnIndex("target_id");
        if(index>=0)
            bean.targetId = cursor.getInt(index);
        return bean;
    }

    /**
     * 根据id删除某条消息
     *
     * @param context
     * @param id
     * @return
     */
    public static int deleteUsrMessageById(final Context context, final int id) {
        // Removes one message by its provider row id and returns the count deleted, 0 when no row
        // has that id.
        String where = BaseColumns._ID + "=?";
        String[] selectionArgs = new String[]{
                id + ""
        };
        return context.getContentResolver().delete(VopenContentProvider.UserMessageTable.getContentUri(), where,
                selectionArgs);
    }

    /**
     * 删除所有当前用户的消息
     *
     * @param context
     * @return
     */
    public static int deleteUsrMessagesOfUser(final Context context) {
        // Deletes every message stamped with the current account email, leaving other accounts'
        // rows in place.
        String where = "user_id= ?";
        String[] selectionArgs = new String[]{
                VopenApp.getUserEmail()
        };
        return context.getContentResolver().delete(VopenContentProvider.UserMessageTable.getContentUri(), where,
                selectionArgs);

    }

    /**
     * 保存课程内容
     *
     * @param context
     * @param cc
     * @return
     */
    public static Uri insertCourseContent(final Context context, final CourseContent cc) {
        // A null bean returns null. Null plid or content fields are left out of the row.
        if (cc == null)
            return null;
        ContentValues values = new ContentValues();
        if (cc.coursePlid != null)
            values.put("course_plid", cc.coursePlid);

        if (cc.courseContent != null)
            values.put("course_content", cc.courseContent);
        // Returns the new row's Uri. Each call adds a row, so updateCourseContent is the path for
        // a plid that is already stored.
        return context.getContentResolver().insert(VopenContentProvider.CourseContentTable.getContentUri(),
                values);

    }

    /**
     * 更新课程内容
     *
     * @param context
     * @param cc
     * @return
     */
    public static int updateCourseContent(final Context context, final CourseContent cc) {
        // Returns -1 for a null bean. Otherwise only course_content is written, including null, to
        // rows whose course_plid equals cc.coursePlid.
        if (cc == null)
            return -1;

        ContentValues values = new ContentValues();
        values.clear();
        values.put("course_content", cc.courseContent);
        String where = "course_plid=?";
        String[] selectionArgs = new String[]{
                cc.coursePlid
        };
        return context.getContentResolver().update(VopenContentProvider.CourseContentTable.getContentUri(),
                values, where, selectionArgs);
    }

    /**
     * 根据课程的PLID 查找保存的课程详细介绍
     *
     * @param context
     * @param coursePlid
     * @param projection
     * @return
     */
    public static Cursor queryCourseContent(final Context context, final String coursePlid,
                                            final String[] projection) {
        // A null plid returns null instead of a cursor, so callers must null-check the result
        // before using it.
        if (coursePlid == null)
            return null;
        String where = "course_plid=?";
        String[] selectionArgs = new String[]{
                coursePlid
        };
        Cursor cursor = null;
        ContentResolver resolver = context.getContentResolver();
        // If the context yields no resolver, the method also returns null.
        if (resolver != null)
            cursor = resolver.query(VopenContentProvider.CourseContentTable.getContentUri(),
                    projection, where, selectionArgs, null);
        return cursor;
    }

    /**
     * 根据用户和课程的PLID 删除课程
     *
     * @param context
     * @param userid
     * @param coursePLID
     * @return
     */
    public static int deleteCourseForUser(final Context context, final String userid,
                                          final String coursePLID) {
        // A null plid returns -1 without touching the table.
        if (coursePLID == null)
            return -1;
        ArrayList<String> paramList = new ArrayList<>();
        String where = "course_plid=?";
        paramList.add(coursePLID);
        // The filter is widened only when a user id is given. For example, plid "P1" with user "u"
        // gives "course_plid=? AND user_id=?" and ["P1","u"], while an empty user id deletes the
        // plid's rows for every user.
        if (!StringUtils.isEmpty(userid)) {
            where += " AND user_id=?";
            paramList.add(userid);
        }
        // The list order matches the order in which the placeholders were appended, which the
        // resolver relies on to bind them.
        String[] selectionArgs = new String[paramList.size()];
        paramList.toArray(selectionArgs);
        return context.getContentResolver().delete(VopenContentProvider.UserCourseTable.getContentUri(), where,
                selectionArgs);
    }

    /**
     * 保存课程
     *
     * @param context
     * @param ci
     * @return
     */
    public static Uri insertCourse(final Context context, final CourseInfo ci) {
        // A null bean returns null. The three count fields are written even when unset, so they
        // are stored as 0.
        if (ci == null)
            return null;
        ContentValues values = new ContentValues();

        if (ci.coursePlid != null)
            values.put("course_plid", ci.coursePlid);

        if (ci.courseTitle != null)
            values.put("course_title", ci.courseTitle);
        if (ci.courseImg != null)
            values.put("course_img", ci.courseImg);
        values.put("course_playcount", ci.playCount);
        values.put("course_translatecount", ci.translateCount);
        values.put("course_new_translate_num", ci.newTranslateNum);
        if (ci.dataTime != null)
            values.put("data_time", ci.dataTime);
        values.put("media_type", ci.mediaType);
        return context.getContentResolver().insert(VopenContentProvider.CourseTable.getContentUri(),
                values);
    }

    /**
     * 查找所有的课程
     *
     * @param context
     * @param disc    排序规则
     * @return
     */
    public static Cursor queryCoursesOrdered(final Context context, final String disc) {
        // A non-null disc replaces the default newest-first order completely, so it must be a full
        // ORDER BY expression such as "course_title ASC".
        String order = "data_time DESC";
        if (disc != null)
            order = disc;
        Cursor cursor = context.getContentResolver().query(VopenContentProvider.CourseTable.getContentUri(), null,
                null, null, order);
        return cursor;
    }

    /**
     * 根据课程的PLID查找课程
     *
     * @param context
     * @param coursePlid
     * @return
     */
    public static Cursor queryCourseByPlid(final Context context, final String coursePlid) {
        // Returns null for a null plid. Otherwise the cursor carries every column of each row with
        // that plid.
        if (coursePlid == null)
            return null;
        String where = "course_plid=?";
        String[] selectionArgs = new String[]{
                coursePlid
        };
        Cursor cursor = context.getContentResolver().query(VopenContentProvider.CourseTable.getContentUri(), null,
                where, selectionArgs, null);
        return cursor;
    }

    /**
     * 根据课程的PLID删除课程
     *
     * @param context
     * @param coursePLID
     * @return
     */
    public static int deleteCourseByPlid(final Context context,
                                         final String coursePLID) {
        // Returns -1 for a null plid, otherwise the number of course rows removed.
        if (coursePLID == null)
            return -1;

        String where = "course_plid=?";
        String[] selectionArgs = new String[]{
                coursePLID
        };
        return context.getContentResolver().delete(VopenContentProvider.CourseTable.getContentUri(), where,
                selectionArgs);
    }

    /**
     * 删除所有课程
     *
     * @param context
     * @return
     */
    public static int deleteAllCourses(final Context context) {
        // A null selection matches every row, so the whole course table is cleared. The provider's
        // deleted count is returned.
        return context.getContentResolver().delete(VopenContentProvider.CourseTable.getContentUri(), null,
                null);

    }

    /**
     * 删除指定用户下的视频
     *
     * @param context
     * @param userName
     * @param videoMid
     * @return
     */
    public static int deleteVideoForUser(final Context context, final String userName,
                                         final String videoMid) {
        // A null mid returns -1. The user filter is added only when a name is given, as in
        // deleteCourseForUser. For example, mid "M9" with an empty name deletes "M9" for every
        // user.
        if (videoMid == null)
            return -1;

        ArrayList<String> selectionArgsArray = new ArrayList<>();

        String where = "video_mid=?";
        selectionArgsArray.add(videoMid);
        if (!StringUtils.isEmpty(userName)) {
            where += " AND user_id=?";
            selectionArgsArray.add(userName);
        }
        String[] selectionArgs = new String[selectionArgsArray.size()];
        selectionArgsArray.toArray(selectionArgs);
        return context.getContentResolver().delete(VopenContentProvider.UserVideoTable.getContentUri(), where,
                selectionArgs);
    }

    /**
     * 保存视频
     *
     * @param context
     * @param vi
     * @return
     */
    public static Uri insertVideo(final Context context, final VideoInfo vi) {
        // A null bean returns null, and null string fields are left out of the row.
        if (vi == null)
            return null;

        ContentValues values = new ContentValues();
        if (vi.coursePlid != null)
            values.put("course_plid", vi.coursePlid);
        if (vi.videoMid != null)
            values.put("video_mid", vi.videoMid);
        if (vi.videoTitle != null)
            values.put("video_title", vi.videoTitle);
        if (vi.videoImg != null)
            values.put("video_img", vi.videoImg);

        // isTranslate and mediaType are always written, so an unset value is stored as 0.
        values.put("is_translate", vi.isTranslate);

        if (vi.dataTime != null)
            values.put("data_time", vi.dataTime);
        values.put("media_type", vi.mediaType);
        return context.getContentResolver().insert(VopenContentProvider.VideoTable.getContentUri(),
                values);
    }

    /**
     * 根据视频的MID来删除视频
     *
     * @param context
     * @param videoMID
     * @return
     */
    public static int deleteVideoByMid(final Context context, final String videoMID) {
        // Returns -1 for a null mid. The one-element list yields the same single argument array as
        // the other by-key deletes.
        if (videoMID == null)
            return -1;

        ArrayList<String> selArgsArray = new ArrayList<>();

        String where = "video_mid=?";
        selArgsArray.add(videoMID);
        String[] selectionArgs = new String[selArgsArray.size()];
        selArgsArray.toArray(selectionArgs);
        return context.getContentResolver().delete(VopenContentProvider.VideoTable.getContentUri(), where,
                selectionArgs);
    }

    /**
     * 查询视频
     *
     * @param context
     * @param disc    排序规则
     * @return
     */
    public static Cursor queryVideos(final Context context, final String disc, final String[] projection) {
        // The default order is newest data_time first. A null projection asks the provider for all
        // columns.
        String order = "data_time DESC";
        if (disc != null)
            order = disc;
        Cursor cursor = context.getContentResolver().query(VopenContentProvider.VideoTable.getContentUri(),
                projection, null, null, order);
        return cursor;
    }

    /**
     * 根据视频的MID查询视频
     *
     * @param context
     * @param videoMid
     * @return
     */
    public static Cursor queryVideoByMid(final Context context, final String videoMid) {
        // A null mid returns null. Otherwise all columns are returned for rows whose video_mid
        // matches.
        if (videoMid == null)
            return null;

        ArrayList<String> selParamList = new ArrayList<>();

        String where = "video_mid=?";
        selParamList.add(videoMid);
        String[] selectionArgs = new String[selParamList.size()];
        selParamList.toArray(selectionArgs);
        Cursor cursor = context.getContentResolver().query(VopenContentProvider.VideoTable.getContentUri(), null,
                where, selectionArgs, null);
        return cursor;
    }

    /**
     * 删除所有视频
     *
     * @param context
     * @return
     */
    public static int deleteAllVideos(final Context context) {
        // A null selection removes every video row and returns how many were deleted.
        return context.getContentResolver().delete(VopenContentProvider.VideoTable.getContentUri(), null,
                null);
    }

    /**
     * 插入一条播放记录
     *
     * @param context
     * @param ph
     * @return
     */
    public static Uri insertPlayHistory(final Context context, final PlayHistory ph) {
        // A null record returns null. Null text fields are left out, while the numeric fields are
        // always written.
        if (ph == null)
            return null;

        ContentValues values = new ContentValues();
        if (ph.imagePath != null)
            values.put("img_path", ph.imagePath);
        if (ph.courseTitle != null)
            values.put("c_title", ph.courseTitle);
        if (ph.courseId != null)
            values.put("course_id", ph.courseId);
        if (ph.playMid != null)
            values.put("play_mid", ph.playMid);

        values.put("void_index", ph.voidIndex);
        values.put("void_count", ph.voidCount);
        values.put("play_position", ph.playPosition);
        values.put("video_length", ph.videoLength);
        values.put("play_date", ph.playDate);
        values.put("media_type", ph.mediaType);

        return context.getContentResolver().insert(VopenContentProvider.PlayHistoryTable.getContentUri(),
                values);
    }

    /**
     * Rewrites the history row or rows matching ph.courseId and returns the updated count, or -1
     * for a null record. course_id itself is not in the values, so the key never changes. Null
     * image, title and mid fields are left out, keeping the stored values.
     */
    public static int updatePlayHistory(final Context context, final PlayHistory ph) {
        if (ph == null)
            return -1;
        ContentValues values = new ContentValues();
        values.clear();
        if (ph.imagePath != null)
            values.put("img_path", ph.imagePath);
        if (ph.courseTitle != null)
            values.put("c_title", ph.courseTitle);
        if (ph.playMid != null)
            values.put("play_mid", ph.playMid);

        // The numeric progress fields are always overwritten, so the record must carry the full
        // current position, not just the changed part.
        values.put("void_index", ph.voidIndex);
        values.put("void_count", ph.voidCount);
        values.put("play_position", ph.playPosition);
        values.put("video_length", ph.videoLength);
        values.put("play_date", ph.playDate);
        values.put("media_type", ph.mediaType);

        String where = "course_id=?";
        String[] selectionArgs = new String[]{
                ph.courseId
        };
        return context.getContentResolver().update(VopenContentProvider.PlayHistoryTable.getContentUri(),
                values, where, selectionArgs);
    }

    /**
     * 查询播放记录
     *
     * @param context
     * @param disc      排序规则
     * @param projection
     * @return
     */
    public static Cursor queryPlayHistory(final Context context, final String disc, final String[] projection) {
        // disc goes to the provider unchanged; null leaves the order to the provider.
        Cursor cursor = context.getContentResolver().query(
                VopenContentProvider.PlayHistoryTable.getContentUri(), projection, null, null,
                disc);
        return cursor;
    }

    /**
     * 根据课程ID 查询播放记录
     *
     * @param context
     * @param courseId
     * @param projection
     * @return
     */
    public static Cursor queryPlayHistoryByCourse(final Context context, final String courseId,
                                                  final String[] projection) {
        // Returns null for a null course id, otherwise a cursor limited to the given projection.
        Cursor cursor = null;
        if (courseId == null)
            return cursor;
        String where = "course_id=?";
        String[] selectionArgs = new String[]{
                courseId
        };
        cursor = context.getContentResolver().query(VopenContentProvider.PlayHistoryTable.getContentUri(), projection,
                where, selectionArgs, null);
        return cursor;
    }

    /**
     * 删除播放记录
     *
     * @param context
     * @param courseId
     * @return
     */
    public static int deletePlayHistoryByCourse(final Context context, final String courseId) {
        // Returns -1 for a null id, otherwise the number of history rows removed for that course.
        if (courseId == null)
            return -1;

        String where = "course_id=?";
        String[] selectionArgs = new String[]{
                courseId
        };
        return context.getContentResolver().delete(VopenContentProvider.PlayHistoryTable.getContentUri(),
                where, selectionArgs);
    }

    /**
     * Maps each state to the integer persisted in download_status. value() is used when writing
     * and fromValue when reading. Rows already stored hold these numbers, so renumbering a
     * constant would change the meaning of existing rows.
     */
    public enum DownloadStatus {
        DOWNLOAD_DONE(1), // 下载完成
        DOWNLOAD_WAITTING(2), // 等待下载
        DOWNLOAD_DOING(3), // 正在下载
        DOWNLOAD_FAILED(4), // 下载失败
        DOWNLOAD_NO(5), // 未下载
        DOWNLOAD_PAUSE(6), // 暂停下载
        DOWNLOAD_FAILED_NOT_ENOUGH_SDCARD_VOLUME(7), // SD卡空间不足
        DOWNLOAD_FAILED_VIDEO_ERROR(8); // 视频错误

        private final int value;

        DownloadStatus(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        /**
         * Linear scan over the eight constants. A code with no constant, such as 0 or 9, returns
         * null, so callers must handle null.
         */
        public static DownloadStatus fromValue(int value) {
            for (DownloadStatus status : values()) {
                if (status.value == value)
                    return status;
            }
            return null;
        }
    }

    /**
     * 插入一条下载信息
     *
     * @param context
     * @param di
     * @return
     */
    public static Uri insertDownload(final Context context, final DownloadInfo di) {
        // A null record returns null. rowId and retryNum are not written: the provider assigns the
        // row id, and retries are set through updateDownloadRetryNum.
        if (di == null)
            return null;
        ContentValues values = new ContentValues();
        if (di.coursePlid != null)
            values.put("course_plid", di.coursePlid);
        values.put("course_pnumber", di.pNumber);
        if (di.downloadUrl != null)
            values.put("download_url", di.downloadUrl);
        if (di.courseName != null)
            values.put("course_name", di.courseName);
        if (di.thumbnail != null)
            values.put("course_thumbnail", di.thumbnail);
        // With no status given, the row starts as waiting (2), so it becomes a candidate for
        // queryActiveDownloads right away.
        if (di.status != null)
            values.put("download_status", di.status.value());
        else
            values.put("download_status", DownloadStatus.DOWNLOAD_WAITTING.value());
        values.put("total_size", di.totalSize);
        values.put("download_size", di.downloadSize);
        // The boolean is stored as the integer 1 or 0.
        values.put("select_status", di.selectStatus ? 1 : 0);
        values.put("download_priority", di.priority);
        values.put("media_type", di.mediaType);

        return context.getContentResolver().insert(VopenContentProvider.DownloadTable.getContentUri(),
                values);
    }

    /**
     * 暂停所有未完成的下载
     *
     * @param context
     * @return
     */
    public static int pauseAllDownloads(final Context context) {
        // Every row not marked done (1) is set to paused (6), including waiting, failed and
        // already paused rows. The changed count is returned.
        ContentValues values = new ContentValues();
        values.put("download_status", DownloadStatus.DOWNLOAD_PAUSE.value());
        String where = "download_status<>?";
        String[] selectionArgs = new String[]{
                DownloadStatus.DOWNLOAD_DONE.value() + ""
        };

        return context.getContentResolver().update(VopenContentProvider.DownloadTable.getContentUri(),
                values, where, selectionArgs);
    }

    /**
     * 将除已完成和下载中以外的条目设为等待下载
     *
     * @param context
     * @return
     */
    public static int resetUnfinishedDownloads(final Context context) {
        // Rows neither done (1) nor downloading (3) become waiting (2). For example, paused (6)
        // and failed (4) rows are re-queued, while an active transfer keeps its state.
        ContentValues values = new ContentValues();
        values.put("download_status", DownloadStatus.DOWNLOAD_WAITTING.value());
        String where = "download_status<> ?  AND download_status<> ?";

        String[] selectionArgs = new String[]{
                DownloadStatus.DOWNLOAD_DONE.value() + "", DownloadStatus.DOWNLOAD_DOING.value() + ""
        };

        return context.getContentResolver().update(VopenContentProvider.DownloadTable.getContentUri(),
                values, where, selectionArgs);
    }

    /**
     * 只能更新已经存在的下载信息
     *
     * @param context
     * @param di
     * @return
     */
    public static int updateDownload(final Context context, final DownloadInfo di) {
        // Partial update keyed by rowId, returning -1 for a null record. A pNumber of 0 or less,
        // an empty string or a totalSize of 0 is skipped so it cannot blank out stored data.
        // download_size and select_status are always written.
        if (di == null)
            return -1;
        ContentValues values = new ContentValues();
        if (di.pNumber > 0)
            values.put("course_pnumber", di.pNumber);
        if (!StringUtils.isEmpty(di.downloadUrl))
            values.put("download_url", di.downloadUrl);
        if (!StringUtils.isEmpty(di.courseName))
            values.put("course_name", di.courseName);
        if (!StringUtils.isEmpty(di.thumbnail))
            values.put("course_thumbnail", di.thumbnail);
        // A null status is not treated as "leave unchanged": it resets the row to waiting (2). For
        // example, a record with only rowId set writes status 2, download_size 0 and select_status
        // 0.
        if (di.status != null) {
            Log.v("DBApi", "info.mDownload_status.value = " + di.status);
            values.put("download_status", di.status.value());
        } else
            values.put("download_status", DownloadStatus.DOWNLOAD_WAITTING.value());

        if (di.totalSize != 0)
            values.put("total_size", di.totalSize);

        values.put("download_size", di.downloadSize);
        values.put("select_status", di.selectStatus ? 1 : 0);
        // rowId holds the provider _id as a string; if no row has that id, the update matches
        // nothing and returns 0.
        String where = BaseColumns._ID + "=?";
        String[] selectionArgs = new String[]{
                di.rowId
        };
        return context.getContentResolver().update(VopenContentProvider.DownloadTable.getContentUri(),
                values, where, selectionArgs);
    }

    /**
     * @param courseCode 课程PLID
     * @param pNumber    ，page index number
     * @return
     */
    public static int updateDownloadStatusByCourse(final Context context, final String courseCode,
                                                   final int pNumber, final DownloadStatus status) {
        // Returns -1 for a null plid. status must not be null, because status.value() is called on
        // it. The page number is converted to a string, so 3 is bound as "3" against
        // course_pnumber.
        if (courseCode == null)
            return -1;
        ContentValues values = new ContentValues();
        values.put("download_status", status.value());
        String where = "course_plid =?  AND course_pnumber=?";
        String[] selectionArgs = new String[]{
                courseCode, String.valueOf(pNumber)
        };
        return context.getContentResolver().update(VopenContentProvider.DownloadTable.getContentUri(),
                values, where, selectionArgs);
    }

    /**
     * 更新下载状态
     *
     * @param context
     * @param rowId
     * @param status  DownloadStatus
     * @return
     */
    public static int updateDownloadStatus(final Context context, final String rowId,
                                           final DownloadStatus status) {
        // Returns -1 for a null rowId. Only download_status changes, and status must be non-null
        // for value() to be called.
        if (rowId == null)
            return -1;
        ContentValues values = new ContentValues();
        values.put("download_status", status.value());
        String where = BaseColumns._ID + " =? ";

        String[] selectionArgs = new String[]{
                rowId
        };
        return context.getContentResolver().update(VopenContentProvider.DownloadTable.getContentUri(),
                values, where, selectionArgs);

    }

    /**
     * 更新下载大小
     *
     * @param context
     * @param rowId
     * @param downloadSize
     * @return
     */
    public static int updateDownloadSize(final Context context, final String rowId,
                                         final int downloadSize) {

        // Returns -1 for a null rowId. The parameter is an int, so this method can only store
        // sizes up to Integer.MAX_VALUE, while updateDownloadTotalSize takes a long.
        if (rowId == null)
            return -1;
        ContentValues values = new ContentValues();
        values.put("download_size", downloadSize);
        String where = BaseColumns._ID + " =? ";

        String[] selectionArgs = new String[]{
                rowId
        };
        return context.getContentResolver().update(VopenContentProvider.DownloadTable.getContentUri(),
                values, where, selectionArgs);
    }

    /**
     * 更新下载文件总大小
     *
     * @param context
     * @param rowId
     * @param totalSize
     * @return
     */
    public static int updateDownloadTotalSize(final Context context, final String rowId,
                                              final long totalSize) {

        // Returns -1 for a null rowId. Only total_size is written, as a long.
        if (rowId == null)
            return -1;
        ContentValues values = new ContentValues();
        values.put("total_size", totalSize);
        String where = BaseColumns._ID + " =? ";

        String[] selectionArgs = new String[]{
                rowId
        };
        return context.getContentResolver().update(VopenContentProvider.DownloadTable.getContentUri(),
                values, where, selectionArgs);
    }

    /**
     * @param context
     * @param rowId
     * @param downloadSize
     * @param status
     * @return
     */
    public static int updateDownloadSizeAndStatus(final Context context, final String rowId,
                                                  final int downloadSize, final DownloadStatus status) {
        // Writes size and status in one update so the two columns change together in a single
        // provider call; returns -1 for a null rowId.
        if (rowId == null)
            return -1;
        ContentValues values = new ContentValues();
        values.put("download_size", downloadSize);
        values.put("download_status", status.value());

        String where = BaseColumns._ID + " =? ";

        String[] selectionArgs = new String[]{
                rowId
        };
        return context.getContentResolver().update(VopenContentProvider.DownloadTable.getContentUri(),
                values, where, selectionArgs);
    }

    /**
     * 更新下载优先级
     *
     * @param context
     * @param rowId
     * @param priority
     * @return
     */
    public static int updateDownloadPriority(final Context context, final String rowId,
                                             final int priority) {

        // A negative priority or a null rowId returns 0, not -1 as in the other updates, so
        // callers cannot tell a rejected call from a miss.
        if (priority < 0) {
            return 0;
        }

        if (rowId == null) {
            return 0;
        }

        ContentValues values = new ContentValues();
        values.put("download_priority", priority);
        // Changing the priority also sets the row to waiting (2), so a paused or failed row is
        // re-queued as part of the change.
        values.put("download_status", DownloadStatus.DOWNLOAD_WAITTING.value());
        String where = BaseColumns._ID + " =? ";

        String[] selectionArgs = new String[]{
                rowId
        };

        return context.getContentResolver().update(VopenContentProvider.DownloadTable.getContentUri(),
                values, where, selectionArgs);
    }

    /**
     * 更新下载重试次数
     *
     * @param context
     * @param rowId
     * @param retryNums
     * @return
     */
    public static int updateDownloadRetryNum(final Context context, final String rowId,
                                             final int retryNums) {

        // A negative count or a null rowId returns 0 without an update.
        if (retryNums < 0) {
            return 0;
        }

        if (rowId == null) {
            return 0;
        }

        ContentValues values = new ContentValues();
        values.put("retry_num", retryNums);
        String where = BaseColumns._ID + " =? ";

        String[] selectionArgs = new String[]{
                rowId
        };

        return context.getContentResolver().update(VopenContentProvider.DownloadTable.getContentUri(),
                values, where, selectionArgs);
    }

    /**
     * 查询下载
     *
     * @param context
     * @param where
     * @param projection
     * @param selectionArgs
     * @return
     */
    public static Cursor queryDownloads(final Context context, final String where,
                                        final String[] projection, final String[] selectionArgs) {
        // Passes the caller's where clause and arguments through unchanged, with the provider's
        // default order. Returns null if the context yields no resolver.
        Cursor cursor = null;
        ContentResolver resolver = context.getContentResolver();
        if (resolver != null)
            cursor = resolver.query(VopenContentProvider.DownloadTable.getContentUri(), projection, where,
                    selectionArgs, null);
        return cursor;
    }

    /**
     * 查询所有下载
     *
     * @param context
     * @param projection
     * @param disc       排序规则
     * @return
     */
    public static Cursor queryDownloadsOrdered(final Context context, final String disc, final String[] projection) {
        // disc is the raw ORDER BY text; null leaves the order to the provider.
        Cursor cursor = context.getContentResolver().query(
                VopenContentProvider.DownloadTable.getContentUri(), projection, null, null,
                disc);
        return cursor;
    }

    /**
     * 根据课程PLID 查询下载任务
     *
     * @param context
     * @param coursePLID
     * @param projection
     * @return
     */
    public static Cursor queryDownloadsByCourse(final Context context, final String coursePLID, final String[] projection) {
        // Returns null for a null plid. Otherwise it returns the course's download rows in
        // ascending page-number order.
        if (coursePLID == null)
            return null;
        String where = "course_plid=?";
        String[] selectionArgs = new String[]{
                coursePLID
        };
        Cursor cursor = context.getContentResolver().query(VopenContentProvider.DownloadTable.getContentUri(), projection,
                where, selectionArgs, "course_pnumber ASC");
        return cursor;
    }

    /**
     * 根据课程PLID和视频状态查询视频
     *
     * @param context
     * @param coursePLID
     * @param projection
     * @param downloadStatus
     * @return
     */

    public static Cursor queryDownloadsByCourseAndStatus(final Context context,
                                            final String coursePLID, final String[] projection, int downloadStatus) {
        // downloadStatus is the stored integer, for example DownloadStatus.DOWNLOAD_DONE.value(),
        // which binds as "1". A null plid returns null.
        if (coursePLID == null)
            return null;
        String where = "course_plid=? AND download_status=?";
        String[] selectionArgs = new String[]{
                coursePLID, downloadStatus + ""
        };
        Cursor cursor = context.getContentResolver().query(VopenContentProvider.DownloadTable.getContentUri(), projection,
                where, selectionArgs, "course_pnumber ASC");
        return cursor;
    }

    /**
     * Matches one page of one course, the same key updateDownloadStatusByCourse writes by; returns
     * null for a null plid.
     */
    public static Cursor queryDownloadByCourseAndNumber(final Context context,
                                                        final String coursePlid, final int pNumber,
                                                        final String[] projection) {
        if (coursePlid == null)
            return null;
        String where = "course_plid =?  AND course_pnumber=?";
        String[] selectionArgs = new String[]{
                coursePlid, String.valueOf(pNumber)
        };
        Cursor cursor = context.getContentResolver().query(VopenContentProvider.DownloadTable.getContentUri(), projection,
                where, selectionArgs, null);
        return cursor;
    }

    /**
     * Looks up a row by its provider id string; a null id returns null.
     */
    public static Cursor queryDownloadById(final Context context, final String _id,
                                           final String[] projection) {
        if (_id == null)
            return null;
        String where = BaseColumns._ID + " =? ";

        String[] selectionArgs = new String[]{
                _id
        };

        Cursor cursor = context.getContentResolver().query(VopenContentProvider.DownloadTable.getContentUri(), projection,
                where, selectionArgs, null);
        return cursor;
    }

    /**
     * Returns -1 for a null plid, otherwise the number of rows deleted for that plid and page.
     */
    public static int deleteDownloadByCourseAndNumber(final Context context,
                                                      final String coursePlid,
                                                      final int pNumber) {
        if (coursePlid == null)
            return -1;
        String where = "course_plid =?  AND course_pnumber=?";
        String[] selectionArgs = new String[]{
                coursePlid, String.valueOf(pNumber)
        };
        int cursor = context.getContentResolver().delete(VopenContentProvider.DownloadTable.getContentUri(), where,
                selectionArgs);
        return cursor;
    }

    /**
     * Returns finished rows with the highest _id first, which puts the most recently inserted row
     * at the top.
     */
    public static Cursor queryCompletedDownloads(final Context context,
                                                 final String[] projection) {
        String[] selectionArgs;
        String where = "download_status =? ";
        selectionArgs = new String[]{
                String.valueOf(DownloadStatus.DOWNLOAD_DONE.value())
        };
        String order = BaseColumns._ID + " DESC";

        return context.getContentResolver().query(VopenContentProvider.DownloadTable.getContentUri(), projection,
                where, selectionArgs, order);

    }

    /**
     * Every row not marked done, including paused and failed ones, in ascending _id order.
     */
    public static Cursor queryNotDoneDownloads(final Context context, final String[] projection) {
        String[] selectionArgs;
        String where = "download_status <>?";
        selectionArgs = new String[]{
                String.valueOf(DownloadStatus.DOWNLOAD_DONE.value())
        };
        String order = BaseColumns._ID + " ASC";
        return context.getContentResolver().query(VopenContentProvider.DownloadTable.getContentUri(), projection,
                where, selectionArgs, order);
    }

    /**
     * Considers waiting, downloading and failed rows. They are sorted by priority, highest first,
     * then by lower _id, and the sort text ends with LIMIT 1. For example, rows (_id 3, priority
     * 0), (_id 5, priority 0) and (_id 9, priority 2) put _id 9 first, and between the two
     * priority-0 rows, _id 3 comes before _id 5. If the provider places the sort text at the end
     * of its SQLite query, only that first row is returned.
     */
    public static Cursor queryActiveDownloads(final Context context, final String[] projection) {
        String[] selectionArgs;
        String where = "download_status = ? OR "
                + "download_status = ? OR "
                + "download_status = ?";

        selectionArgs = new String[]{
                String.valueOf(DownloadStatus.DOWNLOAD_WAITTING.value()),
                String.valueOf(DownloadStatus.DOWNLOAD_DOING.value()),
                String.valueOf(DownloadStatus.DOWNLOAD_FAILED.value())
        };
        String order = "download_priority DESC,"
                + BaseColumns._ID + " ASC LIMIT 1";
        return context.getContentResolver().query(VopenContentProvider.DownloadTable.getContentUri(), projection,
                where, selectionArgs, order);
    }

    /**
     * Same candidate set and ordering as queryActiveDownloads, but only the download_priority
     * column is returned, giving the highest priority among active rows.
     */
    public static Cursor queryActiveDownloadPriorities(final Context context) {

        String[] selectionArgs;
        String where = "download_status = ? OR "
                + "download_status = ? OR "
                + "download_status = ?";

        selectionArgs = new String[]{
                String.valueOf(DownloadStatus.DOWNLOAD_WAITTING.value()),
                String.valueOf(DownloadStatus.DOWNLOAD_DOING.value()),
                String.valueOf(DownloadStatus.DOWNLOAD_FAILED.value())
        };
        String order = "download_priority DESC,"
                + BaseColumns._ID + " ASC LIMIT 1";
        String[] projection = new String[]{
                "download_priority"
        };
        return context.getContentResolver().query(VopenContentProvider.DownloadTable.getContentUri(), projection,
                where, selectionArgs, order);
    }

    /**
     * Returns the retry_num column of the row with the given id, the value written by
     * updateDownloadRetryNum.
     */
    public static Cursor queryDownloadRetryNum(final Context context, final String rowId) {
        String[] projection = new String[]{
                "retry_num"
        };
        String where = BaseColumns._ID + " = ?";
        String[] selectionArgs = new String[]{
                rowId
        };
        return context.getContentResolver().query(VopenContentProvider.DownloadTable.getContentUri(), projection,
                where, selectionArgs, null);

    }

    /**
     * Holder for one course row. insertCourse copies its plid, title, image, counts, dataTime and
     * mediaType into CourseTable.
     */
    public static class CourseInfo {

        public String coursePlid;
        public String courseTitle;
        public String courseImg;
        public int playCount;
        public int translateCount;
        public int newTranslateNum;
        public String remark;
        public boolean visible; // 是否可见
        public String dataTime; // 时间
        public int mediaType;
    }

    /**
     * Pairs a course plid with its stored content text for the CourseContentTable methods.
     */
    public static class CourseContent {

        public String coursePlid;
        public String courseContent;

    }

    /**
     * Holder for one video row written by insertVideo, with videoMid as the key the video lookups
     * and deletes use.
     */
    public static class VideoInfo {

        public String coursePlid;
        public String videoMid;
        public String videoTitle;
        public String videoImg;
        public int isTranslate;
        public boolean selected; // 选择
        public String dataTime; // 时间
        public int mediaType;
    }

    /**
     * Holder for one download row. mediaType drives both the type enum and the file extension.
     */
    public static class DownloadInfo {

        public int mediaType;

        /**
         * Maps 0, 3 and any unlisted code to VIDEO, 1 and 4 to MP3, and 2 to M4A. getFileExtension
         * uses the same grouping, so both switches must change together to keep the type and the
         * extension in step.
         */
        public DownloadConstants.DownloadType getMediaType() {
            DownloadConstants.DownloadType iType;
            switch (mediaType) {
                case 0:
                    iType = DownloadConstants.DownloadType.VIDEO;
                    break;
                case 3:
                    iType = DownloadConstants.DownloadType.VIDEO;
                    break;
                case 1:
                    iType = DownloadConstants.DownloadType.MP3;
                    break;
                case 2:
                    iType = DownloadConstants.DownloadType.M4A;
                    break;
                case 4:
                    iType = DownloadConstants.DownloadType.MP3;
                    break;
                default:
                    iType = DownloadConstants.DownloadType.VIDEO;
                    break;
            }
            return iType;
        }

        /**
         * Mirrors getMediaType. For example, mediaType 4 gives ".mp3" here and MP3 there, and an
         * unlisted code such as 7 gives ".mp4" and VIDEO.
         */
        public String getFileExtension() {
            String fileExt;
            switch (mediaType) {
                case 0:
                    fileExt = ".mp4";
                    break;
                case 3:
                    fileExt = ".mp4";
                    break;
                case 1:
                    fileExt = ".mp3";
                    break;
                case 2:
                    fileExt = ".m4a";
                    break;
                case 4:
                    fileExt = ".mp3";
                    break;
                default:
                    fileExt = ".mp4";
                    break;
            }
            return fileExt;
        }

        /**
         * The provider _id as a string, which every rowId-keyed update and query binds as its
         * argument.
         */
        public String rowId;
        public String coursePlid;
        public int pNumber; // page index number
        public String downloadUrl;
        public String courseName;
        public String thumbnail;
        /**
         * A null status is written as waiting (2) by both insertDownload and updateDownload.
         */
        public DownloadStatus status;

        /**
         * A long, although updateDownloadSize accepts an int.
         */
        public long totalSize;
        public long downloadSize;

        public boolean selectStatus;

        public int priority;

        public int retryNum;

        /**
         * Two records are equal exactly when their rowIds are equal, and two records that both
         * have a null rowId count as equal. No other field takes part.
         */
        @Override
        public boolean equals(final Object o) {
            if (this == o)
                return true;
            if (!(o instanceof DownloadInfo))
                return false;
            DownloadInfo other = (DownloadInfo) o;
            if (rowId == null) {
                if (other.rowId != null)
                    return false;
            } else if (!rowId.equals(other.rowId))
                return false;
            return true;
        }
    }

    /**
     * 播放记录
     *
     */
    public static class PlayHistory {

        /**
         * Holder for one play-history row, keyed by courseId in updatePlayHistory and the
         * by-course lookups.
         */
        public String imagePath;
        public String courseTitle;
        public String courseId;
        public String playMid;

        public int voidIndex;
        public int voidCount;
        public int playPosition;
        public int videoLength;
        public int sortOrder;
        public long playDate;
        public int mediaType;

        /**
         * Reads only the columns present in the cursor, so it works with any projection. A field
         * whose column is missing keeps its previous value, and the cursor must already point at a
         * row.
         */
        public void readFromCursor(final Cursor cursor) {
            int index = 0;
            index = cursor.getColumnIndex("img_path");
            if (index != -1) {
                imagePath = cursor.getString(index);
            }
            index = cursor.getColumnIndex("c_title");
            if (index != -1) {
                courseTitle = cursor.getString(index);
            }
            index = cursor.getColumnIndex("course_id");
            if (index != -1) {
                courseId = cursor.getString(index);
            }

            index = cursor.getColumnIndex("void_index");
            if (index != -1) {
                voidIndex = cursor.getInt(index);
            }

            index = cursor.getColumnIndex("void_count");
            if (index != -1) {
                voidCount = cursor.getInt(index);
            }

            index = cursor.getColumnIndex("play_position");
            if (index != -1) {
                playPosition = cursor.getInt(index);
            }

            index = cursor.getColumnIndex("video_length");
            if (index != -1) {
                videoLength = cursor.getInt(index);
            }

            index = cursor.getColumnIndex("media_type");
            if (index != -1) {
                mediaType = cursor.getInt(index);
            }
            index = cursor.getColumnIndex("play_date");
            if (index != -1) {
                playDate = cursor.getLong(index);
            }
            index = cursor.getColumnIndex("play_mid");
            if (index != -1) {
                playMid = cursor.getString(index);
            }

        }
    }

    /**
     * 播放位置
     *
     */
    public static class PlayPosition {

        /**
         * Holder for one play-position row, keyed by courseId together with voidIndex.
         */
        public String courseId;
        public String playMid;

        public int voidIndex;
        public int voidCount;
        public int playPosition;
        public int videoLength;
        public long playDate;
        public int mediaType;

        /**
         * Like PlayHistory.readFromCursor, it fills only the fields whose columns are present and
         * leaves the others unchanged.
         */
        public void readFromCursor(final Cursor cursor) {
            int index = 0;

            index = cursor.getColumnIndex("course_id");
            if (index != -1) {
                courseId = cursor.getString(index);
            }

            index = cursor.getColumnIndex("void_index");
            if (index != -1) {
                voidIndex = cursor.getInt(index);
            }

            index = cursor.getColumnIndex("void_count");
            if (index != -1) {
                voidCount = cursor.getInt(index);
            }

            index = cursor.getColumnIndex("play_position");
            if (index != -1) {
                playPosition = cursor.getInt(index);
            }

            index = cursor.getColumnIndex("video_length");
            if (index != -1) {
                videoLength = cursor.getInt(index);
            }

            index = cursor.getColumnIndex("play_date");
            if (index != -1) {
                playDate = cursor.getLong(index);
            }

            index = cursor.getColumnIndex("play_mid");
            if (index != -1) {
                playMid = cursor.getString(index);
            }

        }
    }

    /**
     * 保存播放位置信息
     *
     * @param context
     * @param pp
     * @return
     */
    public static Uri insertPlayPosition(final Context context, final PlayPosition pp) {
        // A null record returns null. Null courseId and playMid are left out of the row.
        if (pp == null)
            return null;

        ContentValues values = new ContentValues();
        if (pp.courseId != null)
            values.put("course_id", pp.courseId);
        if (pp.playMid != null)
            values.put("play_mid", pp.playMid);
        values.put("void_index", pp.voidIndex);
        values.put("void_count", pp.voidCount);
        values.put("play_position", pp.playPosition);
        values.put("video_length", pp.videoLength);
        values.put("play_date", pp.playDate);

        return context.getContentResolver().insert(VopenContentProvider.PlayPositionTable.getContentUri(),
                values);
    }

    /**
     * 更新播放位置
     *
     * @param context
     * @param pp
     * @return
     */
    public static int updatePlayPosition(final Context context, final PlayPosition pp) {
        // A null record or a null courseId returns -1. The row is keyed by course_id and
        // void_index, neither of which is rewritten. For example, courseId "C1" with voidIndex 2
        // binds ["C1","2"].
        if (pp == null || pp.courseId == null)
            return -1;

        ContentValues values = new ContentValues();

        values.put("void_count", pp.voidCount);
        values.put("play_position", pp.playPosition);
        values.put("video_length", pp.videoLength);
        values.put("play_date", pp.playDate);
        // A null playMid is left out, keeping the stored mid.
        if (pp.playMid != null)
            values.put("play_mid", pp.playMid);

        String where = "course_id =?  AND void_index=?";

        String[] selectionArgs = new String[]{
                pp.courseId, String.valueOf(pp.voidIndex)
        };

        return context.getContentResolver().update(VopenContentProvider.PlayPositionTable.getContentUri(),
                values, where, selectionArgs);
    }

    /**
     * 根据课程ID查询播放位置信息
     *
     * @param context
     * @param courseId
     * @param projection
     * @return
     */
    public static Cursor queryPlayPositionsByCourse(final Context context, final String courseId,
                                                    final String[] projection) {
        // Returns null for a null id, otherwise every position row saved for that course.
        Cursor cursor = null;
        if (courseId == null)
            return cursor;
        String where = "course_id=?";
        String[] selectionArgs = new String[]{
                courseId
        };
        cursor = context.getContentResolver().query(VopenContentProvider.PlayPositionTable.getContentUri(), projection,
                where, selectionArgs, null);
        return cursor;
    }

    /**
     * 根据课程ID，和视频索引 查询播放记录
     *
     * @param context
     * @param projection
     * @param courseId
     * @param voidIndex
     * @return
     */
    public static Cursor queryPlayPosition(final Context context, final String[] projection, final String courseId, final int voidIndex) {
        // Looks up the position row for one index within a course, the same key updatePlayPosition
        // writes by.
        Cursor cursor = null;
        if (courseId == null)
            return cursor;
        String where = "course_id =?  AND void_index=?";
        String[] selectionArgs = new String[]{
                courseId, String.valueOf(voidIndex)
        };
        cursor = context.getContentResolver().query(VopenContentProvider.PlayPositionTable.getContentUri(), projection,
                where, selectionArgs, null);
        return cursor;
    }

    /**
     * 根据课程ID 删除播放记录
     *
     * @param context
     * @param courseId
     * @return
     */
    public static int deletePlayPositionsByCourse(final Context context, final String courseId) {
        // Returns -1 for a null id, otherwise the number of position rows removed for the course.
        if (courseId == null)
            return -1;

        String where = "course_id=?";
        String[] selectionArgs = new String[]{
                courseId
        };
        return context.getContentResolver().delete(VopenContentProvider.PlayPositionTable.getContentUri(),
                where, selectionArgs);
    }

    /**
     * key-value 标志
     *
     */
    public static class KeyValueRecord {

        /**
         * A plain public holder with a string key, a boolean flag and a string value; nothing in
         * this class reads or writes it.
         */
        public String key;
        public boolean flag;
        public String value;
    }
}
