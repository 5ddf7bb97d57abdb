/*
 * Static helpers that move data between the app's beans and the rows behind DownloadDatabase and
 * VopenDbApi: course detail JSON keyed by course id, collected videos, audio and courses, play
 * history and per-episode play progress, and download tasks. Most readers follow one pattern: open
 * a cursor, walk its rows, copy named columns into a new bean, close the cursor, and return the
 * bean, null, or a possibly empty list. Most writers either query first to choose between insert
 * and update, or call the matching delete before inserting. getCollectVideos and getCollectCourses
 * call the detail and history readers once per row, so each of those calls runs extra queries. No
 * state is kept between calls; every method passes its Context through to the database layer.
 */
package com.netease.vopen.db;

import android.content.Context;
import android.database.Cursor;

import com.netease.vopen.beans.CollectVideoInfoItem;
import com.netease.vopen.beans.VideoBean;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.feature.audio.beans.AudioBean;
import com.netease.vopen.feature.audio.beans.AudioDetailBean;
import com.netease.vopen.feature.audio.beans.CollectInfoItem;
import com.netease.vopen.feature.audio.beans.DetailBean;
import com.netease.vopen.feature.audio.beans.IMediaBean;
import com.netease.vopen.feature.newplan.wminutes.beans.PlanDetailBean;
import com.netease.vopen.net.GsonHolder;
import com.netease.vopen.util.storage.FileUtils;
import com.netease.vopen.util.storage.StorageUtils;
import com.netease.vopen.util.text.TextUtil;
import com.netease.vopen.util.time.TimeFormatUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Declares no fields, so each method's result depends only on its arguments and on what the
 * database holds at the time of the call.
 */
public class DbUtils {

    /**
     * 以下是视频相关DB操作
     */
    public static void saveCollect(Context context, String to, String from) {
        // The course row for id "to" is looked up only to choose between insert and update; the
        // stored record uses "to" as the course id and "from" as its content. A null cursor is
        // treated like an empty one, so it leads to an insert.
        Cursor cursor = DownloadDatabase.queryCourse(context, to, null);
        DownloadDatabase.CollectRecord collectRecord = new DownloadDatabase.CollectRecord();
        collectRecord.courseId = to;
        collectRecord.content = from;
        if (null == cursor || cursor.getCount() == 0) {
            DownloadDatabase.insertCollectRecord(context, collectRecord);
        }
        else {
            DownloadDatabase.updateCollectRecord(context, collectRecord);
        }
        // The cursor stays open until after the write and is closed only if the query returned
        // one; this method has no try block, so an exception from the write leaves it open.
        if (null != cursor) {
            cursor.close();
        }
    }
    /**
     * Returns null when there is no row for courseId, when course_content is empty, or when any
     * step throws; exceptions, Gson parse errors included, are caught and printed, not passed to
     * the caller.
     */
    public static DetailBean getCourseDetail(Context context, String courseId) {
        DetailBean item = null;
        Cursor cursor = null;
        try {
            cursor = DownloadDatabase.queryCourse(context, courseId, null);
            if (null != cursor && cursor.getCount() > 0) {
                // Only the first matching row is read, even if the query returns several for the
                // same course id.
                cursor.moveToFirst();
                String jsonStr = cursor.getString(cursor
                        .getColumnIndex("course_content"));
                if (!TextUtil.isEmpty(jsonStr)) {
                    jsonStr  = jsonStr.trim();
                    if (!jsonStr.startsWith("{")) {
                        jsonStr = "" + jsonStr;
                        if (jsonStr.endsWith("}")) {
                            jsonStr = jsonStr + "}";
                        }
                    }
                    // Gson maps the JSON fields onto DetailBean; malformed text throws, the catch
                    // swallows it, and item stays null.
                    item = GsonHolder.getGson().fromJson(jsonStr, DetailBean.class);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Closing sits outside the try, so the cursor is released even when reading or parsing
        // failed; if queryCourse itself threw, cursor is still null and nothing is closed.
        if (null != cursor) {
            cursor.close();
        }
        return item;
    }
    @Deprecated
    public static boolean isCollected(Context context, String courseId) {
        // moveToFirst returns false on an empty cursor, so the result is true only when the query
        // returned at least one row.
        Cursor cursor = DownloadDatabase.queryVideoCollect(context, courseId);
        boolean isCollected = (cursor != null && cursor.moveToFirst()) ? true : false;
        if (null != cursor) {
            cursor.close();
        }
        return isCollected;
    }

    @Deprecated
    public static void removeVideoCollect(Context context, String videoId) {
        DownloadDatabase.deleteVideoCollect(context, videoId);
    }
    @Deprecated
    public static void setVideoCollects(Context context, List<CollectVideoInfoItem> list, String to, boolean from) {
        // "from" chooses the action for every item: true passes each item's mid to
        // removeVideoRecord with "to" as the plid, false deletes each item's collect entry by mid.
        // An empty list does nothing; a null list throws NullPointerException in the for-each.
        if (from) {
            for (CollectVideoInfoItem item : list) {
                removeVideoRecord(context, to,item.mid);
            }
        } else {
            for (CollectVideoInfoItem item : list) {
                removeVideoCollect(context, item.mid);
            }
        }
    }
    @Deprecated
    public static void removeVideoRecord(Context context, String plid, String videoId) {
        // The call goes to DownloadDatabase.updateVideoCollect, not to a delete, so the effect on
        // the row is whatever that update does with plid and videoId.
        DownloadDatabase.updateVideoCollect(context, plid, videoId);
    }
    @Deprecated
    public static void addVideoCollect(Context context, VideoBean item) {
        // A null item is ignored, so callers need not check before calling.
        if (null == item)
            return;

        // remove old instance
        removeVideoCollect(context, item.getMid());
        // Built after the old entry for the same mid is removed, so a repeated collect replaces
        // the earlier row instead of adding to it.
        DownloadDatabase.VideoCollectRecord bean = new DownloadDatabase.VideoCollectRecord();
        bean.plid = item.plid;
        bean.mid = item.mid;
        // Media type 1 is the value getCollectVideos tests to load the item's details through
        // getCourseDetail.
        bean.mediaType = 1;
        bean.imgPath = item.imgPath;
        bean.title = item.title;
        // New collects start with status 0 and synced false.
        bean.status = 0;
        // getCollectVideos parses data_time back with the pattern yyyy-MM-dd HH:mm:ss, so the text
        // written here must stay readable by that pattern.
        bean.dateTime = TimeFormatUtil.formatFullDateTime(System.currentTimeMillis());
        bean.synced = false;
        DownloadDatabase.insertVideoCollect(context, bean);
    }
    @Deprecated
    public static void addAudioCollect(Context context, AudioBean item) {
        if (null == item)
            return;

        // remove old instance
        removeVideoCollect(context, item.mid);
        // Writes to the same collect table as addVideoCollect and removes the old row by mid in
        // the same way; only the field sources differ: plid comes from pid and the image from
        // imageUrl.
        DownloadDatabase.VideoCollectRecord bean = new DownloadDatabase.VideoCollectRecord();
        bean.plid = item.pid;
        bean.mid = item.mid;
        // Media type 3 is the value getCollectVideos tests to load details through getAudioDetail.
        bean.mediaType = 3;
        bean.imgPath = item.imageUrl;
        bean.title = item.title;
        bean.status = 0;
        bean.dateTime = TimeFormatUtil.formatFullDateTime(System.currentTimeMillis());
        bean.synced = false;
        DownloadDatabase.insertVideoCollect(context, bean);
    }
    @Deprecated
    public static List<CollectVideoInfoItem> getCollectVideos(Context context) {

        ArrayList<CollectVideoInfoItem> list = new ArrayList<>();
        Cursor cursor = DownloadDatabase.queryVideoCollects(context, null, null);
        if (null != cursor) {
            // On an empty cursor moveToFirst fails and isAfterLast is already true, so the loop
            // body never runs and an empty list is returned.
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
                    .moveToNext()) {
                CollectVideoInfoItem item = new CollectVideoInfoItem();
                item.plid = cursor
                        .getString(cursor
                                .getColumnIndex("course_plid"));
                item.mid = cursor.getString(cursor.getColumnIndex("video_mid"));
                item.picUrl = cursor.getString(cursor.getColumnIndex("video_img"));
                item.title = cursor.getString(cursor.getColumnIndex("video_title"));
                // The stored time text is parsed with the pattern yyyy-MM-dd HH:mm:ss into
                // storeTime.
                item.storeTime = TimeFormatUtil.parseMillisOrZero(cursor.getString(cursor
                        .getColumnIndex("data_time")), "yyyy-MM-dd HH:mm:ss");
                // Only types 1 and 3 get extra fields from a course detail; any other type keeps
                // just the columns read above.
                item.type = cursor.getInt(cursor.getColumnIndex("media_type"));
                // For a video, source, updateCount and pnumber come from the course detail JSON
                // cached for item.plid; with no cached detail or no video list those fields keep
                // their defaults.
                if (item.type == 1) {
                    DetailBean detailBean = getCourseDetail(context, item.plid);
                    if (detailBean != null && detailBean.getVideoList() != null) {
                        item.source = detailBean.source;
                        item.updateCount = detailBean.updatedPlayCount;
                        List<VideoBean> videoBeanList = detailBean.getVideoList();
                        for (VideoBean videoBean : videoBeanList) {
                            // The loop stops at the first video whose mid matches, so pnumber
                            // comes from that entry.
                            if (videoBean.mid.equals(item.mid)) {
                                item.pnumber = videoBean.pNumber;
                                break;
                            }
                        }
                    }
                } else if (item.type == 3) {
                    // For audio the detail comes from the same course table, parsed as
                    // AudioDetailBean, with the tags field used as the source.
                    AudioDetailBean audioDetailBean = getAudioDetail(context, item.plid);
                    if (audioDetailBean != null && audioDetailBean.audioList != null) {
                        item.source = audioDetailBean.tags;
                        item.updateCount = audioDetailBean.updatedPlayCount;
                        List<IMediaBean> audioBeanList = audioDetailBean.getContentList();
                        // This loop has no break, so if several entries share the mid, the last
                        // match sets pnumber.
                        for (IMediaBean audioBean : audioBeanList) {
                            if (audioBean.getMid().equals(item.mid)) {
                                item.pnumber = audioBean.getPNumber();
                            }
                        }
                    }
                }

                // Each row is added whether or not its detail lookup succeeded.
                list.add(item);
            }
            cursor.close();
        }

        return list;
    }

    /**
     * The finished downloads of a course whose media type is the given one (1: mp3 audio).
     */
    public static List<VopenDbApi.DownloadInfo> getDownloadsByType(Context context, String plid, int mediaType) {
        List<VopenDbApi.DownloadInfo> list = new ArrayList<>();
        Cursor cursor = VopenDbApi.queryDownloadsByCourse(context, plid, null);
        if (cursor != null) {
            // The cursor starts before the first row, so moveToNext visits each row once and
            // returns false at the end, including on an empty cursor.
            while (cursor.moveToNext()) {
                // Rows of another media type or not yet finished are skipped.
                // getColumnIndexOrThrow throws IllegalArgumentException if a column is missing,
                // unlike getColumnIndex, which returns -1. For example, rows (type 1, done), (type
                // 1, waiting) and (type 2, done) with mediaType 1 give a single item.
                if (cursor.getInt(cursor.getColumnIndexOrThrow("media_type")) != mediaType
                        || cursor.getInt(cursor.getColumnIndexOrThrow("download_status"))
                        != VopenDbApi.DownloadStatus.DOWNLOAD_DONE.value()) {
                    continue;
                }
                VopenDbApi.DownloadInfo item = new VopenDbApi.DownloadInfo();
                item.coursePlid = plid;
                item.pNumber = cursor.getInt(cursor.getColumnIndexOrThrow("course_pnumber"));
                item.mediaType = mediaType;
                item.downloadUrl = cursor.getString(cursor.getColumnIndexOrThrow("download_url"));
                item.courseName = cursor.getString(cursor.getColumnIndexOrThrow("course_name"));
                // Set directly because the filter above lets through only DOWNLOAD_DONE rows.
                item.status = VopenDbApi.DownloadStatus.DOWNLOAD_DONE;
                list.add(item);
            }
            cursor.close();
        }
        return list;
    }

    public static DownloadDatabase.PlayRecord getPlayProgress(Context context, String plid, int pNum) {
        DownloadDatabase.PlayRecord p = null;
        // Looks up one episode's record by course id and episode number; the result is null when
        // no row matches.
        Cursor cursor = DownloadDatabase.queryPlayRecord(context, null, plid, pNum);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                p = new DownloadDatabase.PlayRecord();
                // The course id and index come from the arguments, not from the row, so they equal
                // what the caller asked for.
                p.courseId = plid;
                p.videoIndex = pNum;
                p.playPosition = cursor.getInt(cursor.getColumnIndex("play_position"));
                p.videoCount = cursor.getInt(cursor.getColumnIndex("void_count"));
                p.videoLength = cursor.getInt(cursor.getColumnIndex("video_length"));//视频长度
            }
            cursor.close();
        }
        return p;
    }

    /**
     * 以下是音频相关DB操作
     */
    @Deprecated
    public static void addCourseCollect(Context context, AudioDetailBean item) {
        // A null item is ignored, and any existing collect for item.plid is deleted first so the
        // insert replaces it.
        if (null == item)
            return;

        // remove old instance
        deleteCourseCollect(context, item.plid);
        DownloadDatabase.CourseCollectRecord bean = new DownloadDatabase.CourseCollectRecord();
        bean.plid = item.plid;
        bean.imgPath = item.imageUrl;
        bean.title = item.title;
        bean.playCount = item.playCount;
        bean.status = 0;
        bean.updatedCount = item.updatedPlayCount;
        bean.dateTime = TimeFormatUtil.formatFullDateTime(System.currentTimeMillis());
        bean.synced = false;
        // Media type 3 tells getCollectCourses to load this course's details through
        // getAudioDetail.
        bean.mediaType = 3;
        DownloadDatabase.insertCourseCollect(context, bean);
    }
    @Deprecated
    public static void deleteCourseCollect(Context context, String courseId) {
        DownloadDatabase.deleteCourseCollect(context, courseId);
    }
    /**
     * Reads the same course_content column as getCourseDetail but parses it as AudioDetailBean;
     * returns null when there is no row, the content is empty, or any exception is caught.
     */
    public static AudioDetailBean getAudioDetail(Context context, String courseId) {
        AudioDetailBean item = null;
        try {
            Cursor cursor = DownloadDatabase.queryCourse(context, courseId, null);
            if (null != cursor && cursor.getCount() > 0) {
                cursor.moveToFirst();
                String jsonStr = cursor.getString(cursor
                        .getColumnIndex("course_content"));
                if (!TextUtil.isEmpty(jsonStr)) {
                    jsonStr  = jsonStr.trim();
                    if (!jsonStr.startsWith("{")) {
                        jsonStr = "" + jsonStr;
                        if (jsonStr.endsWith("}")) {
                            jsonStr = jsonStr + "}";
                        }
                    }
                    // Parse failures throw into the catch below, which prints them and leaves item
                    // null.
                    item = GsonHolder.getGson().fromJson(jsonStr, AudioDetailBean.class);
                }
            }
            if (null != cursor) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }

    /** Stores a course's detail json in the course table that getCourseDetail/getAudioDetail/getPlanDetail read. */
    public static void saveCourse(Context context, String courseId, String content) {
        // Always calls insertCollectRecord without first checking for a row; saveCollect is the
        // variant that updates when the course id already exists.
        DownloadDatabase.CollectRecord record = new DownloadDatabase.CollectRecord();
        record.courseId = courseId;
        record.content = content;
        DownloadDatabase.insertCollectRecord(context, record);
    }

    public static void saveAudioDetail(Context context, String courseId, String content) {
        // Audio details go to the same course table as video details, so getCourseDetail,
        // getAudioDetail and getPlanDetail all read what this stores under the same course id.
        saveCourse(context, courseId, content);
    }

    /**
     * Same lookup as getAudioDetail with PlanDetailBean as the target type; null on a missing row,
     * empty content or a caught exception.
     */
    public static PlanDetailBean getPlanDetail(Context context, String courseId) {
        PlanDetailBean item = null;
        try {
            Cursor cursor = DownloadDatabase.queryCourse(context, courseId, null);
            if (null != cursor && cursor.getCount() > 0) {
                cursor.moveToFirst();
                String jsonStr = cursor.getString(cursor
                        .getColumnIndex("course_content"));
                if (!TextUtil.isEmpty(jsonStr)) {
                    jsonStr  = jsonStr.trim();
                    if (!jsonStr.startsWith("{")) {
                        jsonStr = "" + jsonStr;
                        if (jsonStr.endsWith("}")) {
                            jsonStr = jsonStr + "}";
                        }
                    }
                    item = GsonHolder.getGson().fromJson(jsonStr, PlanDetailBean.class);
                }
            }
            if (null != cursor) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }
    /**
     * 以下是课程专辑相关DB操作
     */
    @Deprecated
    public static void setCourseCollects(Context context, List<CollectInfoItem> list, String to, boolean from) {
        // "from" chooses the action for every item: true passes "to" and each plid to
        // saveCourseCollect, false deletes each plid's course collect. A null list throws
        // NullPointerException.
        if (from) {
            for (CollectInfoItem item : list) {
                saveCourseCollect(context, to,item.plid);
            }
        } else {
            for (CollectInfoItem item : list) {
                deleteCourseCollect(context, item.plid);
            }
        }
    }
    @Deprecated
    public static void saveCourseCollect(Context context, String to, String from) {
        // Passes both arguments to updateCourseCollect in the order "to", then "from".
        DownloadDatabase.updateCourseCollect(context, to, from);
    }
    public static List<DownloadDatabase.PlayHistory> getPlayHistory(Context c) {
        List<DownloadDatabase.PlayHistory> l = new ArrayList<>();
        // Sorted by play_date descending, so the most recently played course comes first in the
        // returned list.
        Cursor cursor = DownloadDatabase.queryPlayHistory(c, "play_date DESC", null);
        if (cursor != null) {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                DownloadDatabase.PlayHistory info = new DownloadDatabase.PlayHistory();
                info.mCourse_id = cursor
                        .getString(cursor.getColumnIndex("course_id"));
                info.mImg_path = cursor.getString(cursor.getColumnIndex("img_path"));
                info.mVideo_count = cursor.getInt(cursor
                        .getColumnIndex("void_count"));
                info.mTitle = cursor.getString(cursor.getColumnIndex("c_title"));
                info.mVideo_index = cursor.getInt(cursor
                        .getColumnIndex("void_index"));
                info.mVideo_length = cursor.getInt(cursor
                        .getColumnIndex("video_length"));
                info.mPlay_position = cursor.getInt(cursor
                        .getColumnIndex("play_position"));
                // The media type is copied as stored, with no check against the values 1 and 3
                // used elsewhere in this class.
                info.m_type = cursor.getInt(cursor.getColumnIndex("media_type"));
                info.mPlay_mid = cursor.getString(cursor.getColumnIndex("play_mid"));
                l.add(info);
            }
            cursor.close();
        }
        return l;
    }
    @Deprecated
    public static List<CollectInfoItem> getCollectCourses(Context context) {

        List<CollectInfoItem> list = new ArrayList<>();

        // Every collected course is read, and each row runs up to two more queries: one for play
        // history and one for the course detail.
        Cursor cursor = DownloadDatabase.queryCourseCollects(context, null);
        if (null != cursor) {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
                    .moveToNext()) {
                CollectInfoItem item = new CollectInfoItem();
                item.plid = cursor
                        .getString(cursor
                                .getColumnIndex("course_plid"));
                item.picUrl = cursor.getString(cursor.getColumnIndex("course_img"));
                item.count = cursor.getInt(cursor
                        .getColumnIndex("course_playcount"));
                item.updateCount = cursor.getInt(cursor
                        .getColumnIndex("course_translatecount"));
                item.title = cursor.getString(cursor.getColumnIndex("course_title"));
                item.storeTime = TimeFormatUtil.parseMillisOrZero(cursor.getString(cursor
                        .getColumnIndex("data_time")), "yyyy-MM-dd HH:mm:ss");
                item.type = cursor.getInt(cursor.getColumnIndex("media_type"));
                // Loaded before the type dispatch so that mStrPlayRecord below can be built from
                // it; null when the course has no history row.
                item.coursePlayInfo = getPlayHistoryItem(context, item.plid);
                // Type 1 fills detailBean and type 3 fills audioDetailBean; for other types both
                // stay unset.
                if (item.type == 1) {
                   item.detailBean = getCourseDetail(context, item.plid);
                } else if (item.type == 3) {
                    item.audioDetailBean = getAudioDetail(context, item.plid);
                }
                // The progress text is set only when a history row exists; otherwise
                // mStrPlayRecord keeps its default.
                if (item.coursePlayInfo != null) {
                    item.mStrPlayRecord = TimeFormatUtil.describeWatchProgress(item.coursePlayInfo);
                }
                list.add(item);
            }
            cursor.close();
        }

        return list;

    }

    public static List<DownloadDatabase.DownloadTask> getDownloadedItems(Context context, String courseId) {
        List<DownloadDatabase.DownloadTask> items = new ArrayList<>();
        Cursor cursor = DownloadDatabase.queryDownloadsByCourse(context, courseId, null);
        if (cursor != null) {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                int status = cursor.getInt(cursor.getColumnIndex("download_status"));
                // Only finished rows are turned into tasks; other statuses are skipped without
                // reading their columns.
                if (status == DownloadDatabase.DownloadStatus.DOWNLOAD_DONE.value()) {
                    DownloadDatabase.DownloadTask info = new DownloadDatabase.DownloadTask();
                    info.id = cursor.getString(cursor.getColumnIndex(""));
                    // Both course fields come from the courseId argument, not from the row.
                    info.courseId = info.plid = courseId;
                    info.title = cursor.getString(cursor
                            .getColumnIndex("course_name"));
                    info.pNumber = cursor.getInt(cursor
                            .getColumnIndex("course_pnumber"));
                    info.status = DownloadDatabase.DownloadStatus.DOWNLOAD_DONE;
                    info.imgPath = cursor.getString(cursor.getColumnIndex("course_thumbnail"));
                    info.downloadedSize = cursor.getInt(cursor
                            .getColumnIndex("download_size"));
                    info.url = cursor.getString(cursor.getColumnIndex("download_url"));
                    info.selected = cursor.getInt(cursor.getColumnIndex("select_status")) == 1;
                    info.totalSize = cursor.getInt(cursor.getColumnIndex("total_size"));
                    info.retryNum = cursor.getInt(cursor.getColumnIndex("retry_num"));
                    info.priority = cursor.getInt(cursor.getColumnIndex("download_priority"));
                    info.type = info.mediaType = cursor.getInt(cursor.getColumnIndex("media_type"));
                    // If getSavedCoursePath is interrupted, path stays empty and is passed to
                    // fileExists as it is.
                    String path = "";
                    try {
                        path = FileUtils.getSavedCoursePath(context, info.plid,
                                info.pNumber, true, info.getFormat());
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // A finished row is returned only while its file is still on storage, so a
                    // deleted file removes the entry from the list without changing the database.
                    if (StorageUtils.fileExists(path)) {
                        items.add(info);
                    }
                }
            }
            cursor.close();
        }
        return items;
    }

    public static List<DownloadDatabase.PlayRecord> getPlayProgressList(Context context, String mediaId) {
        List<DownloadDatabase.PlayRecord> ph = new ArrayList<>();
        // Every play record of the course is read, one PlayRecord per row, with the columns
        // decoded by readFromCursor.
        Cursor cursor = DownloadDatabase.queryPlayRecordsByCourse(context, mediaId, null);
        if (cursor != null) {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                DownloadDatabase.PlayRecord playRecord = new DownloadDatabase.PlayRecord();
                playRecord.readFromCursor(cursor);
                ph.add(playRecord);
            }
            cursor.close();
        }
        return ph;
    }
    public static void savePlayHistory(Context context, DownloadDatabase.PlayHistory history) {
        Cursor cursor = null;
        try {
            // Two upserts in sequence: first the course-level history row, then the per-episode
            // play record keyed by course id and video index.
            cursor = DownloadDatabase.queryPlayHistoryByCourse(context,
                    history.mCourse_id, new String[] {""});
            if (cursor != null && cursor.getCount() > 0) {
                DownloadDatabase.updatePlayHistory(context, history);
            } else {
                DownloadDatabase.insertPlayHistory(context, history);
            }
            // Closed here because the variable is reused for the second query; the finally block
            // closes only the second cursor.
            if (cursor != null) {
                cursor.close();
            }
            cursor = DownloadDatabase.queryPlayRecord(context,
                    new String[] {}, history.mCourse_id, history.mVideo_index);

            // The per-episode record copies its position, count, index, length, date and sync flag
            // from the history, so both tables hold the same progress for that episode.
            DownloadDatabase.PlayRecord p = new DownloadDatabase.PlayRecord();
            p.courseId = history.mCourse_id;
            p.playPosition = history.mPlay_position;
            p.videoCount = history.mVideo_count;
            p.videoIndex = history.mVideo_index;
            p.videoLength = history.mVideo_length;
            p.playDate = history.mPlay_date;
            p.synced = history.mRec_synced;
            if (cursor != null && cursor.getCount() > 0) {
                DownloadDatabase.updatePlayRecord(context, p);
            } else {
                DownloadDatabase.insertPlayRecord(context, p);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally{
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * @brief 获取播放进度
     */
    public static int getPlayPosition(Context context, String courseId, int pnumber) {
        Cursor cursor = null;
        try {
            cursor = DownloadDatabase.queryPlayRecord(context, new String[] {}, courseId, pnumber);
            if (cursor != null && cursor.moveToFirst()) {
                // The return inside try still runs the finally block, so the cursor is closed on
                // this path too.
                return cursor.getInt(cursor.getColumnIndex("play_position"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // 0 is returned both when no record exists and when the lookup threw, so a caller cannot
        // tell these cases apart.
        return 0;
    }

    /**
     * @brief 获取一门课程下所有视频的播放进度
     */
    public static List<VopenDbApi.PlayPosition> getVideoPlayRecords(Context context, String courseId) {
        // If a row fails to read, the records already added are still returned, since the catch
        // only prints and the list is returned afterwards.
        List<VopenDbApi.PlayPosition> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = DownloadDatabase.queryPlayRecordsByCourse(context, courseId, null);
            if (cursor != null) {
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    VopenDbApi.PlayPosition position = new VopenDbApi.PlayPosition();
                    position.readFromCursor(cursor);
                    list.add(position);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    public static DownloadDatabase.PlayHistory getPlayHistoryItem(Context context, String courseId) {
        Cursor cursor = null;
        DownloadDatabase.PlayHistory info = null;
        try {
            // Returns the first history row for the course, or null when there is none or the
            // query throws.
            cursor = DownloadDatabase.queryPlayHistoryByCourse(context, courseId, null);
            if (null != cursor && cursor.moveToFirst()) {
                info = new DownloadDatabase.PlayHistory();
                info.readFromCursor(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return info;
    }
    public static void deleteCourses(Context context, String[] plids) {

        int courseCount = 0;
        int videoCount = 0;
        // Adds up the counts the two deletes return over all plids; for example two plids that
        // each remove 1 course row and 3 video rows log course 2 and video 6. A null array throws
        // NullPointerException.
        for (String plid : plids) {
            courseCount += DownloadDatabase.deleteCourseRecords(context, plid);
            videoCount += DownloadDatabase.deleteVideoRecords(context, plid);
        }
        UiLog.log("DBUtils", " delete course records count=" + courseCount + " delete video records count=" + videoCount);
    }

    public static void deleteCourse(Context context, String plid) {
        // Same two deletes as deleteCourses for one plid, without counting or logging.
        DownloadDatabase.deleteCourseRecords(context, plid);
        DownloadDatabase.deleteVideoRecords(context, plid);
    }
    /**
     * 以下为下载模块数据操作API
     */

    public static void updateDownloadTasks(Context context, List<DownloadDatabase.DownloadTask> list) {
        // For each task: a row exists but its file is missing, so the status goes back to waiting;
        // no row exists, so the task is inserted; row and file both exist, so nothing changes.
        for (int i = 0; i < list.size(); i++) {
            DownloadDatabase.DownloadTask task = list.get(i);
            String plid;
            int pnumber;
            plid = task.plid;
            pnumber = task.pNumber;
            boolean has = hasDownloadRecord(context, plid, pnumber);
            String suffix = task.getFileSuffix();
            // The file path is built as FileUtils.downloadDir + plid + "/" + pnumber + suffix; for
            // plid "A", pnumber 3 and a suffix of ".mp4" it would be downloadDir + "A/3.mp4". This
            // builds the path directly, not through FileUtils.getSavedCoursePath as
            // getDownloadedItems does.
            if (has && !StorageUtils.fileExists(
                    FileUtils.downloadDir + plid + "/" + pnumber + suffix)) {
                DownloadDatabase.updateDownloadStatus(context, plid, pnumber,
                        DownloadDatabase.DownloadStatus.DOWNLOAD_WAITTING);
            } else if (!has) {
                DownloadDatabase.insertDownload(context, task);
            }
        }
    }

    /**
     * Single-task form of updateDownloadTasks with the same three cases and the same file path
     * rule.
     */
    public static void updateDownloadTask(Context context, DownloadDatabase.DownloadTask task) {
        String plid;
        int pnumber;
        plid = task.plid;
        pnumber = task.pNumber;
        boolean has = hasDownloadRecord(context, plid, pnumber);
        String suffix = task.getFileSuffix();
        if (has && !StorageUtils.fileExists(
                FileUtils.downloadDir + plid + "/" + pnumber + suffix)) {
            DownloadDatabase.updateDownloadStatus(context, plid, pnumber,
                    DownloadDatabase.DownloadStatus.DOWNLOAD_WAITTING);
        } else if (!has) {
            DownloadDatabase.insertDownload(context, task);
        }
    }

    public static boolean hasDownloadRecord(Context context, String plid, int pnumber) {
        Cursor cursor = DownloadDatabase.queryDownload(context, plid, pnumber, null);
        boolean isAreadyExits;
        // True when at least one row matches plid and pnumber; a null cursor counts as no record.
        isAreadyExits = cursor != null && (cursor.getCount() > 0);
        if (cursor != null) {
            cursor.close();
        }
        return isAreadyExits;
    }

    public static long getDownloadedSize(Context context) {
        long size = 0;
        Cursor cursor = DownloadDatabase.queryDoneDownloads(context, null);
        if (null != cursor) {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                // Sizes are summed as long over all finished downloads; no rows or a null cursor
                // give 0.
                size += cursor.getLong(cursor.getColumnIndex("download_size"));
            }
            cursor.close();
        }
        return size;
    }
    public static List<DownloadDatabase.DownloadTask> getDownloadItems(Context context, String courseId) {
        Cursor cursor = DownloadDatabase.queryDownloadsByCourse(context, courseId, null);
        List<DownloadDatabase.DownloadTask> items = new ArrayList<>();
        if (cursor != null) {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                DownloadDatabase.DownloadTask info = new DownloadDatabase.DownloadTask();
                info.id = cursor.getString(cursor.getColumnIndex(""));
                info.courseId = info.plid = cursor.getString(cursor.getColumnIndex("course_plid"));
                info.title = cursor.getString(cursor.getColumnIndex("course_name"));
                info.pNumber = cursor.getInt(cursor.getColumnIndex("course_pnumber"));
                info.imgPath = cursor.getString(cursor.getColumnIndex("course_thumbnail"));
                info.downloadedSize = cursor.getInt(cursor.getColumnIndex("download_size"));
                info.status = toDownloadStatus(cursor.getInt(cursor.getColumnIndex("download_status")));
                info.url = cursor.getString(cursor.getColumnIndex("download_url"));
                info.selected = cursor.getInt(cursor.getColumnIndex("select_status")) == 1;
                info.totalSize = cursor.getInt(cursor.getColumnIndex("total_size"));
                info.retryNum = cursor.getInt(cursor.getColumnIndex("retry_num"));
                info.priority = cursor.getInt(cursor.getColumnIndex("download_priority"));
                info.type = info.mediaType = cursor.getInt(cursor.getColumnIndex("media_type"));
                items.add(info);
            }
            cursor.close();
        }
       return items;
    }

    public static List<DownloadDatabase.DownloadTask> getDownloadItemsByStatus(Context context, String courseId, int status) {
        Cursor cursor = DownloadDatabase.queryDownloadsByStatus(context, courseId, null, status);
        List<DownloadDatabase.DownloadTask> items = new ArrayList<>();
        if (cursor != null) {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                DownloadDatabase.DownloadTask info = new DownloadDatabase.DownloadTask();
                info.id = cursor.getString(cursor.getColumnIndex(""));
                info.plid = cursor.getString(cursor.getColumnIndex("course_plid"));
                info.title = cursor.getString(cursor.getColumnIndex("course_name"));
                info.pNumber = cursor.getInt(cursor.getColumnIndex("course_pnumber"));
                info.imgPath = cursor.getString(cursor.getColumnIndex("course_thumbnail"));
                info.downloadedSize = cursor.getInt(cursor.getColumnIndex("download_size"));
                // The status comes from the argument, not from each row's download_status column.
                info.status = toDownloadStatus(status);
                info.url = cursor.getString(cursor.getColumnIndex("download_url"));
                info.selected = cursor.getInt(cursor.getColumnIndex("select_status")) == 1;
                info.totalSize = cursor.getInt(cursor.getColumnIndex("total_size"));
                info.retryNum = cursor.getInt(cursor.getColumnIndex("retry_num"));
                info.priority = cursor.getInt(cursor.getColumnIndex("download_priority"));
                info.type = info.mediaType = cursor.getInt(cursor.getColumnIndex("media_type"));
                items.add(info);
            }
            cursor.close();
        }
        return items;
    }

    public static List<DownloadDatabase.DownloadTask> getDownloadQueue(Context context) {
        Cursor cursor = DownloadDatabase.queryDownloadQueue(context, null, null);
        List<DownloadDatabase.DownloadTask> list = new ArrayList<>();
        // The moveToFirst guard skips the loop on an empty cursor.
        if (null != cursor && cursor.moveToFirst()) {
            for (; !cursor.isAfterLast(); cursor.moveToNext()) {
                DownloadDatabase.DownloadTask info = new DownloadDatabase.DownloadTask();
                info.id = cursor.getString(cursor.getColumnIndex(""));
                info.plid = cursor
                        .getString(cursor
                                .getColumnIndex("course_plid"));
                info.title = cursor.getString(cursor.getColumnIndex("course_name"));
                info.pNumber = cursor.getInt(cursor
                        .getColumnIndex("course_pnumber"));
                info.imgPath = cursor.getString(cursor.getColumnIndex("course_thumbnail"));
                info.downloadedSize = cursor.getInt(cursor
                        .getColumnIndex("download_size"));
                info.status = toDownloadStatus(cursor.getInt(cursor
                        .getColumnIndex("download_status")));
                info.url = cursor.getString(cursor
                        .getColumnIndex("download_url"));
                info.selected = cursor.getInt(cursor.getColumnIndex("select_status")) == 1;
                info.totalSize = cursor.getInt(cursor.getColumnIndex("total_size"));
                info.retryNum = cursor.getInt(cursor.getColumnIndex("retry_num"));
                info.priority = cursor.getInt(cursor.getColumnIndex("download_priority"));
                info.type = info.mediaType = cursor.getInt(cursor.getColumnIndex("media_type"));
                list.add(info);
            }
        }
        if (null != cursor) {
            cursor.close();
        }
        return list;
    }
    /**
     * Maps stored status codes 1, 2, 3, 4, 6, 7 and 8 to their enum values; any other code, 0 and
     * 5 included, gives DOWNLOAD_NO. These cases must stay in line with the values that
     * DownloadStatus.value() returns, which other methods compare against.
     */
    public static DownloadDatabase.DownloadStatus toDownloadStatus(int value) {
        DownloadDatabase.DownloadStatus status = DownloadDatabase.DownloadStatus.DOWNLOAD_NO;
        switch (value) {
            case 1:
                status = DownloadDatabase.DownloadStatus.DOWNLOAD_DONE;
                break;
            case 2:
                status = DownloadDatabase.DownloadStatus.DOWNLOAD_WAITTING;
                break;
            case 3:
                status = DownloadDatabase.DownloadStatus.DOWNLOAD_DOING;
                break;
            case 4:
                status = DownloadDatabase.DownloadStatus.DOWNLOAD_FAILED;
                break;
            case 6:
                status = DownloadDatabase.DownloadStatus.DOWNLOAD_PAUSE;
                break;
            case 7:
                status = DownloadDatabase.DownloadStatus.DOWNLOAD_FAILED_NOT_ENOUGH_SDCARD_VOLUME;
                break;
            case 8:
                status = DownloadDatabase.DownloadStatus.DOWNLOAD_FAILED_VIDEO_ERROR;
                break;
        }
        return status;
    }

    public static List<DownloadDatabase.DownloadTask> listDownloads(Context context, boolean done_only) {
        Cursor cursor;
        // done_only picks the finished rows; false picks the rows returned by
        // queryUnfinishedDownloads.
        if (done_only) {
            cursor = DownloadDatabase.queryDoneDownloads(context, null);
        } else {
            cursor = DownloadDatabase.queryUnfinishedDownloads(context, null);
        }  
        List<DownloadDatabase.DownloadTask> list = new ArrayList<>();
        if (null != cursor) {
            if (cursor.moveToFirst()) {
                for (; !cursor.isAfterLast(); cursor.moveToNext()) {
                    DownloadDatabase.DownloadTask info = new DownloadDatabase.DownloadTask();
                    info.id = cursor.getString(cursor.getColumnIndex(""));
                    info.plid = cursor.getString(cursor.getColumnIndex("course_plid"));
                    info.title = cursor.getString(cursor.getColumnIndex("course_name"));
                    info.pNumber = cursor.getInt(cursor.getColumnIndex("course_pnumber"));
                    info.imgPath = cursor.getString(cursor.getColumnIndex("course_thumbnail"));
                    // Unlike the other readers, sizes are read with getLong, so values above
                    // 2147483647 fit, and any non-zero select_status counts as selected; a
                    // select_status of 2 is selected here but not in getDownloadItems.
                    info.downloadedSize = cursor.getLong(cursor.getColumnIndex("download_size"));
                    info.url = cursor.getString(cursor.getColumnIndex("download_url"));
                    info.selected = cursor.getInt(cursor.getColumnIndex("select_status")) != 0;
                    info.totalSize = cursor.getLong(cursor.getColumnIndex("total_size"));
                    info.retryNum = cursor.getInt(cursor.getColumnIndex("retry_num"));
                    info.priority = cursor.getInt(cursor.getColumnIndex("download_priority"));
                    info.status = toDownloadStatus(cursor.getInt(cursor.getColumnIndex("download_status")));
                    info.type = info.mediaType = cursor.getInt(cursor.getColumnIndex("media_type"));
                    list.add(info);
                }
            }
        }
        if (null != cursor && !cursor.isClosed()) {
            cursor.close();
        }
        return list;

    }

    public static int countPlayRecords(Context context) {
        // Counts all play records with a null projection; a null cursor counts as 0.
        Cursor cursor = DownloadDatabase.queryPlayRecords(context, null, null, null);
        if (cursor != null) {
            int count = cursor.getCount();
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
            return count;
        } else {
            return 0;
        }
    }

    public static DownloadDatabase.DownloadTask getDownloadItem(Context context, String videoKey) {
        // The task is created before the query, so when the cursor exists but has no row, an empty
        // task is returned, not null; null comes back only when the query returns no cursor.
        DownloadDatabase.DownloadTask info = new DownloadDatabase.DownloadTask();
        Cursor cursor = DownloadDatabase.queryDownloadByKey(context, videoKey, null);
        if (null != cursor) {
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                info.id = cursor.getString(cursor
                        .getColumnIndex(""));
                info.plid = cursor
                        .getString(cursor
                                .getColumnIndex("course_plid"));
                info.title = cursor.getString(cursor
                        .getColumnIndex("course_name"));
                info.pNumber = cursor.getInt(cursor
                        .getColumnIndex("course_pnumber"));
                info.imgPath = cursor.getString(cursor
                        .getColumnIndex("course_thumbnail"));
                info.downloadedSize = cursor.getInt(cursor
                        .getColumnIndex("download_size"));
                info.status = toDownloadStatus(cursor.getInt(cursor
                        .getColumnIndex("download_status")));
                info.url = cursor.getString(cursor
                        .getColumnIndex("download_url"));
                info.selected = cursor.getInt(cursor.getColumnIndex("select_status")) == 1;
                info.totalSize = cursor.getInt(cursor.getColumnIndex("total_size"));
                info.retryNum = cursor.getInt(cursor.getColumnIndex("retry_num"));
                info.priority = cursor.getInt(cursor
                        .getColumnIndex("download_priority"));
                info.type = info.mediaType = cursor.getInt(cursor.getColumnIndex("media_type"));
            }
            cursor.close();
            return info;
        }

        return null;
    }

    public static boolean hasDownloads(Context context) {

        Cursor cursor = DownloadDatabase.queryPendingDownloads(context, null);
        // True when the pending-download query returns at least one row.
        boolean has = cursor != null && cursor.getCount() > 0;
        if (cursor != null) {
            cursor.close();
        }
        return has;
    }

    public static DownloadDatabase.DownloadTask getFirstDownload(Context context) {
        DownloadDatabase.DownloadTask info = null;
        // Uses the same query as hasDownloads and takes its first row, so the order of
        // queryPendingDownloads decides which task comes back; null when nothing is pending.
        Cursor cursor = DownloadDatabase.queryPendingDownloads(context, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                info = new DownloadDatabase.DownloadTask();
                info.id = cursor.getString(cursor
                        .getColumnIndex(""));
                info.plid = cursor.getString(cursor
                        .getColumnIndex("course_plid"));
                info.title = cursor.getString(cursor
                        .getColumnIndex("course_name"));
                info.pNumber = cursor
                        .getInt(cursor
                                .getColumnIndex("course_pnumber"));
                info.imgPath = cursor.getString(cursor
                        .getColumnIndex("course_thumbnail"));
                info.downloadedSize = cursor.getInt(cursor
                        .getColumnIndex("download_size"));
                info.status = toDownloadStatus(cursor.getInt(cursor
                        .getColumnIndex("download_status")));
                info.url = cursor.getString(cursor
                        .getColumnIndex("download_url"));
                info.selected = cursor.getInt(cursor.getColumnIndex("select_status")) == 1;
                info.totalSize = cursor.getInt(cursor.getColumnIndex("total_size"));
                info.retryNum = cursor.getInt(cursor.getColumnIndex("retry_num"));
                info.priority = cursor.getInt(cursor.getColumnIndex("download_priority"));
                info.type = info.mediaType = cursor.getInt(cursor.getColumnIndex("media_type"));
            }
            cursor.close();
        }
        return info;
    }

    public static int getLastDownloadPriority(Context context) {
        Cursor cursor = DownloadDatabase.queryLastPriority(context);
        // -1 marks the case of no row, so raiseDownloadPriority then sets 0.
        int priority = -1;
        if (cursor != null) {
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                priority = cursor.getInt(cursor
                        .getColumnIndex("download_priority"));
            }
            cursor.close();
        }
        return priority;
    }

    /**
     * Returns the stored retry count for the key, or 0 when the key has no row or the cursor is
     * null.
     */
    private static int getRetryNum(Context context, String videoKey) {
        Cursor cursor = DownloadDatabase.queryRetryNum(context, videoKey);
        int num = 0;
        if (cursor != null) {
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                num = cursor.getInt(cursor.getColumnIndex("retry_num"));
            }
            cursor.close();
        }
        return num;
    }

    public static void raiseDownloadPriority(Context context, String videoKey) {
        // One above the value from queryLastPriority; for example a last priority of 5 makes this
        // key's priority 6.
        int priority = getLastDownloadPriority(context) + 1;
        DownloadDatabase.updatePriority(context, videoKey, priority);
    }

    public static void increaseRetryNum(Context context, String videoKey) {
        // The local named priority holds the retry count: a stored count of 2 is written back as
        // 3.
        int priority = getRetryNum(context, videoKey) + 1;
        DownloadDatabase.updateRetryNum(context, videoKey, priority);
    }

    public static void deleteDownloadFiles(Context context, List<String> keys, boolean deleteEntry) {
        // Null or empty input returns at once without touching files or rows.
        if (null == keys || keys.size() <= 0) {
            return;
        }
        String plid;
        int pnumber;
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);

			// Each key must look like plid_number with no underscore inside the plid, for example
			// "ABC_12" gives plid "ABC" and pnumber 12. A key without "_" throws
			// ArrayIndexOutOfBoundsException and a non-numeric number throws
			// NumberFormatException, which stops the remaining keys.
			String[] pair = key.split("_");
			plid = pair[0];
			pnumber = Integer.valueOf(pair[1]);

			// The database row is removed only when deleteEntry is true; the file deletions below
			// run in both cases.
			if (deleteEntry)
				DownloadDatabase.deleteDownload(context, plid, pnumber);

            // Removes the saved video file, then the directory from the same call with false as
            // its fourth argument, then the course files; an interruption skips the rest of this
            // block only.
            try {
                String path = FileUtils.getSavedVideoPath(context, plid, pnumber, true);
                StorageUtils.deleteFile(new File(path));
                StorageUtils.deleteRecursively(new File(FileUtils.getSavedVideoPath(context, plid, pnumber, false)));
                FileUtils.deleteCourseFiles(context, plid, pnumber);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Same steps using the course path with an empty format string; its own try lets it
            // run even if the video block was interrupted.
            try {
                String path = FileUtils.getSavedCoursePath(context, plid, pnumber, true, "");
                StorageUtils.deleteFile(new File(path));
                StorageUtils.deleteRecursively(new File(FileUtils.getSavedCoursePath(context, plid, pnumber, false, "")));
                FileUtils.deleteCourseFiles(context, plid, pnumber);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            try {
                String path = FileUtils.getSavedCoursePath(context, plid, pnumber, true, "");
                StorageUtils.deleteFile(new File(path));
                StorageUtils.deleteRecursively(new File(FileUtils.getSavedCoursePath(context, plid, pnumber, false, "")));
                FileUtils.deleteCourseFiles(context, plid, pnumber);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }       
    }

    /** The highest priority among the waiting, running and failed downloads; 0 when there are none. */
    public static int getTopDownloadPriority(Context context) {
        // getInt(0) reads the first column of the first row, so the query's column order matters;
        // this default of 0 differs from the -1 used by getLastDownloadPriority.
        int priority = 0;
        Cursor cursor = VopenDbApi.queryActiveDownloadPriorities(context);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                priority = cursor.getInt(0);
            }
            cursor.close();
        }
        return priority;
    }

    /** Stores the item unless its course already holds that episode; either way its rowId is set. */
    public static void checkDownloadItem(Context context, VopenDbApi.DownloadInfo download) {
        // Only the _ID column is requested, since the row id is the only value needed here.
        Cursor cursor = VopenDbApi.queryDownloadByCourseAndNumber(context, download.coursePlid, download.pNumber,
                new String[]{android.provider.BaseColumns._ID});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                download.rowId = cursor.getString(0);
            }
            cursor.close();
        }
        // An insert happens only when rowId is still null, so an item that already carries a rowId
        // is never inserted, even when no row matched.
        if (download.rowId == null) {
            android.net.Uri uri = VopenDbApi.insertDownload(context, download);
            if (uri != null) {
                // The new row's id is the last segment of the returned Uri: a Uri ending in /42
                // gives rowId "42". A null Uri leaves rowId null.
                download.rowId = uri.getLastPathSegment();
            }
        }
    }

    /** Every download entry of a course, in episode order. */
    public static List<VopenDbApi.DownloadInfo> getDownloadsByPlid(Context context, String plid) {
        List<VopenDbApi.DownloadInfo> list = new ArrayList<>();
        Cursor cursor = VopenDbApi.queryDownloadsByCourse(context, plid, null);
        if (cursor != null) {
            // moveToNext from the starting position visits each row once; an empty cursor gives an
            // empty list.
            while (cursor.moveToNext()) {
                VopenDbApi.DownloadInfo item = new VopenDbApi.DownloadInfo();
                item.rowId = cursor.getString(cursor.getColumnIndexOrThrow(android.provider.BaseColumns._ID));
                // The course plid comes from the argument, not from the row.
                item.coursePlid = plid;
                item.pNumber = cursor.getInt(cursor.getColumnIndexOrThrow("course_pnumber"));
                item.mediaType = cursor.getInt(cursor.getColumnIndexOrThrow("media_type"));
                item.downloadUrl = cursor.getString(cursor.getColumnIndexOrThrow("download_url"));
                item.courseName = cursor.getString(cursor.getColumnIndexOrThrow("course_name"));
                item.thumbnail = cursor.getString(cursor.getColumnIndexOrThrow("course_thumbnail"));
                item.status = VopenDbApi.DownloadStatus.fromValue(
                        cursor.getInt(cursor.getColumnIndexOrThrow("download_status")));
                // Sizes are read with getLong, so values above the int range keep their value.
                item.totalSize = cursor.getLong(cursor.getColumnIndexOrThrow("total_size"));
                item.downloadSize = cursor.getLong(cursor.getColumnIndexOrThrow("download_size"));
                item.priority = cursor.getInt(cursor.getColumnIndexOrThrow("download_priority"));
                list.add(item);
            }
            cursor.close();
        }
        return list;
    }

}
