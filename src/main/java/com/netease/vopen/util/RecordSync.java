/*
 * Uploads a user's learning progress records to the record sync endpoint, each batch serialized as
 * a JSON array under the "recordJson" parameter. uploadRecords sends one record with a callback
 * that ignores the reply. startSync hands the full upload to SyncThread, which calls
 * buildRecordMap off the caller's thread to read play history, course details and play positions
 * from the database. Positions lacking a content id are matched to one through the course's item
 * list by episode number. requestFormatted issues a separate query for one plid and number.
 */
package com.netease.vopen.util;

import android.text.TextUtils;

import com.netease.vopen.app.VopenApp;
import com.netease.vopen.feature.audio.beans.AudioBean;
import com.netease.vopen.feature.audio.beans.AudioDetailBean;
import com.netease.vopen.audio.record.PlayRecordUtil;
import com.netease.vopen.feature.audio.beans.DetailBean;
import com.netease.vopen.beans.RecordSyncBean;
import com.netease.vopen.beans.VideoBean;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.db.DbUtils;
import com.netease.vopen.db.DownloadDatabase.PlayHistory;
import com.netease.vopen.db.VopenDbApi.PlayPosition;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.net.GsonHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 发送用户学习进度
 */

public class RecordSync {

    public static void uploadRecords(final RecordSyncBean bean) {
        // Even a single record is sent as a one-element array, matching the shape buildRecordMap
        // produces.
        List<RecordSyncBean> dataList = new ArrayList<RecordSyncBean>(1);
        dataList.add(bean);
        String json = GsonHolder.getGson().toJson(dataList);
        HashMap<String, String> params = new HashMap<String, String>(1);
        params.put("recordJson", json);
        NetworkManager.getInstance().requestWithParamsAndHeaders(new EmptyCallback(), 0, null, ApiUrls.RECORD_SYNC_URL, params, null);
    }

    /**
     * Returns at once; the database reads and the upload happen on the new thread.
     */
    public static void startSync() {
        Thread thread = new SyncThread();
        thread.start();
    }

    public static HashMap<String, String> buildRecordMap() {
        List<RecordSyncBean> dataList = new ArrayList<RecordSyncBean>();
        // Counts records added across all history items and is used only for the size cap below.
        int n = 0;


        List<PlayHistory> history = DbUtils.getPlayHistory(VopenApp.getContext());
        for (PlayHistory item : history) {
            // Type 0 history entries are video courses and produce content type 1, while type 1
            // entries are audio and produce type 5. Any other type adds nothing.
            if (item.m_type == 0) {
                DetailBean detailInfo = DbUtils.getCourseDetail(VopenApp.appContext, item.mCourse_id);
                // A course is skipped when its detail is not stored locally, since both plid and
                // the item list come from it.
                if (detailInfo == null) {
                    continue;
                }
                List<PlayPosition> records = DbUtils.getVideoPlayRecords(VopenApp.getContext(), item.mCourse_id);
                if (records == null || records.isEmpty()) {
                    continue;
                }
                for (PlayPosition position : records) {
                    if (!TextUtils.isEmpty(position.playMid)) {
                        RecordSyncBean bean = new RecordSyncBean();
                        bean.contentId = position.playMid;
                        bean.contentType = 1;
                        bean.plid = detailInfo.getPlid();
                        // The stored position is divided by 1000; for example, 125000 becomes 125.
                        bean.playedTime = position.playPosition / 1000;
                        bean.recordTime = position.playDate;
                        dataList.add(bean);
                        n++;
                    } else {
                        // With no stored content id, this falls back to the course item whose
                        // episode number equals the stored index. An empty result drops the
                        // record.
                        String mid = findMidByNumber(detailInfo, position.voidIndex);
                        if (!TextUtils.isEmpty(mid)) {
                            RecordSyncBean bean = new RecordSyncBean();
                            bean.contentId = mid;
                            bean.contentType = 1;
                            bean.plid = detailInfo.getPlid();
                            bean.playedTime = position.playPosition / 1000;
                            bean.recordTime = position.playDate;
                            dataList.add(bean);
                            n++;
                        }
                    }
                }
            } else if (item.m_type == 1) {// 同步音频记录
                AudioDetailBean detail = DbUtils.getAudioDetail(VopenApp.appContext, item.mCourse_id);
                if (detail == null) {
                    continue;
                }

                List<PlayPosition> positions = PlayRecordUtil.queryRecordsByCourse(VopenApp.getContext(), item.mCourse_id);
                if (positions == null || positions.isEmpty()) {
                    continue;
                }

                for (PlayPosition position : positions) {
                    if (!TextUtils.isEmpty(position.playMid)) {
                        RecordSyncBean bean = new RecordSyncBean();
                        bean.contentId = position.playMid;
                        bean.contentType = 5;
                        bean.plid = detail.getPlid();
                        bean.playedTime = position.playPosition / 1000;
                        bean.recordTime = position.playDate;
                        dataList.add(bean);
                        n++;
                    } else {
                        String mid = findMidByNumber(detail, position.voidIndex);
                        if (!TextUtils.isEmpty(mid)) {
                            RecordSyncBean bean = new RecordSyncBean();
                            bean.contentId = mid;
                            bean.contentType = 5;
                            bean.plid = detail.getPlid();
                            bean.playedTime = position.playPosition / 1000;
                            bean.recordTime = position.playDate;
                            dataList.add(bean);
                            n++;
                        }
                    }
                }
            }
            // Checked only after a whole history item is processed, so the list can pass 1000:
            // with 998 records, an item adding 5 ends at 1003 before stopping.
            if (n >= 1000) {
                break;
            }
        }
        String json = GsonHolder.getGson().toJson(dataList);
        HashMap<String, String> params = new HashMap<String, String>(1);
        params.put("recordJson", json);
        return params;
    }

    /**
     * Index 0 with a single-item list returns that item regardless of its own number. Otherwise
     * the first item with a matching number wins, and an empty string means no match, including
     * for an empty list.
     */
    private static String findMidByNumber(DetailBean detailInfo, int number) {
        if (number == 0 && detailInfo.videoList.size() == 1) {
            return detailInfo.videoList.get(0).mid;
        }
        for (VideoBean item : detailInfo.videoList) {
            if (item.pNumber == number) {
                return item.mid;
            }
        }
        return "";
    }

    /**
     * Same lookup over the audio list.
     */
    private static String findMidByNumber(AudioDetailBean detailInfo, int number) {
        if (number == 0 && detailInfo.audioList.size() == 1) {
            return detailInfo.audioList.get(0).mid;
        }
        for (AudioBean item : detailInfo.audioList) {
            if (item.pNumber == number) {
                return item.mid;
            }
        }
        return "";
    }

    public static void requestFormatted(String plid, int number, NetworkCallback callback) {
        // plid and number fill the query URL's format placeholders in that order, and the caller's
        // callback receives the response.
        String url = String.format(ApiUrls.RECORD_QUERY_URL, plid, number);
        NetworkManager.getInstance().request(callback, 0, null, url);
    }
}
