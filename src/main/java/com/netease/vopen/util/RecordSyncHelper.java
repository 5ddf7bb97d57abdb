/*
 * Uploads learning records to recordSyncUrl as a JSON array in one "recordJson" form field, and
 * fetches a single record by mid and type. uploadRecord sends one given record; syncRecordsAsync
 * sends a batch from buildRecordSyncMap on a new thread. buildRecordSyncMap walks the local play
 * history: course entries become contentType 1 and audio entries contentType 5. Each stored
 * progress row is resolved to a content id, and the walk stops once RECORD_LIMIT rows have been
 * counted. The upload callbacks are empty, so the outcome of an upload is never looked at.
 */
package com.netease.vopen.util;

import android.os.Bundle;
import android.text.TextUtils;

import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.beans.RecordSyncBean;
import com.netease.vopen.beans.VideoBean;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.db.DbUtils;
import com.netease.vopen.db.DownloadDatabase;
import com.netease.vopen.feature.audio.beans.AudioBean;
import com.netease.vopen.feature.audio.beans.AudioDetailBean;
import com.netease.vopen.feature.audio.beans.DetailBean;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.net.GsonHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 学习记录帮助类.
 */
public class RecordSyncHelper {

    /**
     * 最多上传1000条学习记录
     */
    private static final int RECORD_LIMIT = 1000;


    /**
     * 上传学习记录.
     *
     * @param recordBean RecordSyncBean.
     */
    public static void uploadRecord(RecordSyncBean recordBean) {
        // Wrapped in a one-element list so the server always receives an array, the same shape as
        // the batch sync.
        List<RecordSyncBean> list = new ArrayList<>(1);
        list.add(recordBean);
        String json = GsonHolder.getGson().toJson(list);
        HashMap<String, String> map = new HashMap<>(1);
        map.put("recordJson", json);
        // Every callback method is empty.
        NetworkCallback callBack = new NetworkCallback() {
            @Override
            public void onPreExecute(int requestId) {
            }

            @Override
            public void onCancelled(int requestId) {

            }

            @Override
            public void networkCallBack(int requestId, Bundle bundles, NetResponse response) {
            }
        };
        NetworkManager.getInstance().startRequest(callBack, 0, null,
                ApiEndpoints.recordSyncUrl, map,
                null);
    }


    /** Asks the server for the learning record of one content (type 1: a video); the answer goes to callback. */
    public static void fetchRecord(String mid, int type, NetworkCallback callback) {
        NetworkManager.getInstance().startRequest(callback, 0, null,
                String.format(ApiEndpoints.recordGetUrl, mid, type));
    }

    /**
     * 同步学习记录到服务器.
     */
    public static void syncRecordsAsync() {
        // Each call starts a new thread, so the database reads in buildRecordSyncMap run off the
        // caller's thread.
        Thread thread = new Thread() {
            public void run() {
                super.run();
                NetworkCallback callBack = new NetworkCallback() {
                    @Override
                    public void onPreExecute(int requestId) {
                    }

                    @Override
                    public void onCancelled(int requestId) {
                    }

                    @Override
                    public void networkCallBack(int requestId, Bundle bundles, NetResponse response) {
                    }
                };
                NetworkManager.getInstance().startRequest(callBack, 0, null,
                        ApiEndpoints.recordSyncUrl, buildRecordSyncMap(),
                        null);
            }
        };
        thread.start();
    }

    /**
     * 合格正在上传的学习记录参数.
     */
    public static HashMap<String, String> buildRecordSyncMap() {
        List<RecordSyncBean> list = new ArrayList<>();
        // Counts records added to the list and is checked once per history entry.
        int category = 0;
        // 遍历播放记录
        List<DownloadDatabase.PlayHistory> playHistory = DbUtils.getPlayHistory(VopenApplicationLike.context());
        for (DownloadDatabase.PlayHistory playRecord : playHistory) {
            // Entries whose type is neither 0 nor 1 add nothing.
            if (playRecord.m_type == 0) {
                // 公开课的同步
                DetailBean courseDetail = DbUtils.getCourseDetail(VopenApplicationLike.context(), playRecord.mCourse_id);
                // Without cached course details there is no plid, so the whole entry is skipped.
                if (courseDetail == null) {
                    continue;
                }

                List<DownloadDatabase.PlayRecord> playProgressList = DbUtils.getPlayProgressList(VopenApplicationLike.context(), playRecord.mCourse_id);
                if (playProgressList == null || playProgressList.isEmpty()) {
                    continue;
                }
                for (DownloadDatabase.PlayRecord downloadRecord : playProgressList) {
                    // A stored mid is used directly; otherwise the mid is resolved from
                    // videoIndex, and an empty result skips the row without counting it.
                    if (!TextUtils.isEmpty(downloadRecord.mid)) {
                        RecordSyncBean bean = new RecordSyncBean();
                        bean.contentId = downloadRecord.mid;
                        bean.contentType = 1;
                        bean.plid = courseDetail.getPlid();
                        // Video positions are integer-divided by 1000, so 125500 becomes 125; the
                        // audio branch below sends positions unchanged.
                        bean.playedTime = downloadRecord.playPosition / 1000;
                        bean.recordTime = downloadRecord.playDate;
                        list.add(bean);
                    } else {
                        String mid = findVideoMid(courseDetail, downloadRecord.videoIndex);
                        if (TextUtils.isEmpty(mid)) {
                            continue;
                        }
                        RecordSyncBean bean = new RecordSyncBean();
                        bean.contentId = mid;
                        bean.contentType = 1;
                        bean.plid = courseDetail.getPlid();
                        bean.playedTime = downloadRecord.playPosition / 1000;
                        bean.recordTime = downloadRecord.playDate;
                        list.add(bean);
                    }
                    // Reached only for rows that added a record.
                    category++;
                }
            } else if (playRecord.m_type == 1) {
                AudioDetailBean audioDetailBean = DbUtils.getAudioDetail(VopenApplicationLike.context(), playRecord.mCourse_id);
                if (audioDetailBean == null) {
                    continue;
                }
                List<DownloadDatabase.PlayRecord> playProgressList =
                        DbUtils.getPlayProgressList(VopenApplicationLike.context(), playRecord.mCourse_id);
                if (playProgressList == null || playProgressList.isEmpty()) {
                    continue;
                }
                for (DownloadDatabase.PlayRecord downloadRecord : playProgressList) {
                    if (!TextUtils.isEmpty(downloadRecord.mid)) {
                        RecordSyncBean bean = new RecordSyncBean();
                        bean.contentId = downloadRecord.mid;
                        bean.contentType = 5;
                        bean.plid = audioDetailBean.getPlid();
                        bean.playedTime = downloadRecord.playPosition;
                        bean.recordTime = downloadRecord.playDate;
                        list.add(bean);
                    } else {
                        // The same fallback as for video, looked up in the audio list.
                        String mid = findAudioMid(audioDetailBean, downloadRecord.videoIndex);
                        if (TextUtils.isEmpty(mid)) {
                            continue;
                        }
                        RecordSyncBean bean = new RecordSyncBean();
                        bean.contentId = mid;
                        bean.contentType = 5;
                        bean.plid = audioDetailBean.getPlid();
                        bean.playedTime = downloadRecord.playPosition;
                        bean.recordTime = downloadRecord.playDate;
                        list.add(bean);
                    }
                    category++;
                }
            }


            // Checked only after a whole entry, so all of that entry's rows are kept. Example: at
            // 998 with an entry of 5 rows, 1003 records are sent.
            if (category >= RECORD_LIMIT) {
                break;
            }
        }
        // 转化json
        String json = GsonHolder.getGson().toJson(list);
        HashMap<String, String> map = new HashMap<>(1);
        map.put("recordJson", json);
        return map;
    }


    /**
     * 找到正确的mid.
     */
    private static String findVideoMid(DetailBean courseDetail, int pNumber) {
        // 一个视频
        if (pNumber == 0 && courseDetail.videoList.size() == 1) {
            // Part number 0 on a one-video course maps to that video whatever its own pNumber.
            return courseDetail.videoList.get(0).mid;
        }
        //  多个
        for (VideoBean bean : courseDetail.videoList) {
            // The first video with a matching pNumber wins; no match returns "", which makes the
            // caller skip the row.
            if (bean.pNumber == pNumber) {
                return bean.mid;
            }
        }
        return "";
    }

    /**
     * 找到正确的mid.
     */
    private static String findAudioMid(AudioDetailBean audioDetailBean, int pNumber) {
        // 一个音频
        if (pNumber == 0 && audioDetailBean.audioList.size() == 1) {
            // Part number 0 on a one-audio album maps to that audio whatever its own pNumber.
            return audioDetailBean.audioList.get(0).mid;
        }
        //  多个
        for (AudioBean bean : audioDetailBean.audioList) {
            if (bean.pNumber == pNumber) {
                // The first match wins; no match returns "", which makes the caller skip the row.
                return bean.mid;
            }
        }
        return "";
    }


}
