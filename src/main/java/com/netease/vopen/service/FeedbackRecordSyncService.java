/*
 * Resends the feedback entries that the local database holds with the failed status. On creation
 * it builds a device description and starts a background task that loads those entries and sends
 * the first one. Each later entry is sent from the network callback of the one before, so only one
 * request is out at a time. feedbackIterator and currentFeedback carry that position between
 * callbacks, and the service stops itself when the list runs out.
 */
package com.netease.vopen.service;

import android.app.Service;
import android.database.Cursor;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.beans.FeedbackInfo;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.db.VopenDbApi;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.feature.login.helper.LoginHelper;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.ActivityUtil;
import com.netease.vopen.util.device.DeviceInfo;
import com.netease.vopen.util.display.DisplayUtil;
import com.netease.vopen.crash.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class FeedbackRecordSyncService extends Service implements NetworkCallback {

    private SyncTask syncTask;
    private FeedbackTimeListener syncListener;
    private List<FeedbackInfo> feedbackList;
    /**
     * Walks feedbackList. Each entry is removed through it once its reply arrives, whether the
     * send succeeded or not.
     */
    private Iterator<FeedbackInfo> feedbackIterator = null;
    private FeedbackInfo currentFeedback = null;
    private String userName;
    private String uuid;
    /**
     * Device, system, app and user details formatted from a string resource. They are appended to
     * each message body unless the body already contains them.
     */
    String deviceInfo;

    private IBinder binder = new LocalBinder();

    @Override
    public void onCreate() {
        super.onCreate();
        // Logged-in users are reported by account name and others by a fixed placeholder; the
        // value is sent as the contact field.
        if (LoginHelper.isLogin()) {
            userName = LoginUserInfo.getAccount();
        } else {
            userName = "NoLoginUser";
        }
        uuid = DeviceInfo.getUuid();
        deviceInfo = getString(R.string.feedbackpage_desc, Build.MODEL, uuid, Build.VERSION.RELEASE, ActivityUtil.getAppInfo(this), userName);
        // executeOnExecutor needs API 11 and runs the task on the application's executor; older
        // systems fall back to execute.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

            new SyncTask().executeOnExecutor(VopenApplicationLike.getExecutor());

        } else {
            new SyncTask().execute();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {

        return binder;
    }

    class SyncTask extends AsyncTask<Void, Void, Void> {
        public SyncTask() {
            // 如果目标任务存在，且没有结束，则取消该次正在执行的任务
            if (syncTask != null && syncTask.getStatus() != AsyncTask.Status.FINISHED) {
                syncTask.cancel(true);
                syncTask = null;
            }
            syncTask = this;
        }

        @Override
        protected Void doInBackground(Void... params) {
            startSync();
            return null;
        }
    }

    private void startSync() {
        feedbackList = getFeedbackList(FeedbackInfo.FEEDBACK_SEND_STATUS_FAIL);
        // If no entries have the failed status there is nothing to send, so the service stops at
        // once.
        if (feedbackList.size() == 0) {
            stopSelf();
            return;
        }
        feedbackIterator = feedbackList.iterator();
        if (feedbackIterator.hasNext()) {
            currentFeedback = feedbackIterator.next();
            syncFeedback(currentFeedback);
        } else {

            stopSelf();
        }

    }

    private List<FeedbackInfo> getFeedbackList(int status) {
        List<FeedbackInfo> list = new ArrayList<>();
        // A null cursor yields an empty list. Otherwise the cursor is closed even when
        // getColumnIndexOrThrow throws because a column is missing.
        Cursor cursor = VopenDbApi.queryFeedbackByStatus(this, status);
        if (cursor == null) {
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                FeedbackInfo info = new FeedbackInfo();
                info.id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                info.content = cursor.getString(cursor.getColumnIndexOrThrow("feedback_content"));
                info.feedbackTime = cursor.getLong(cursor.getColumnIndexOrThrow("feedback_time"));
                info.type = cursor.getInt(cursor.getColumnIndexOrThrow("feedback_type"));
                info.status = cursor.getInt(cursor.getColumnIndexOrThrow("feedback_status"));
                list.add(info);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    private void syncFeedback(FeedbackInfo info) {

        String deviceId = DeviceInfo.getUuid();
        String content = info.content;
        String title = ActivityUtil.toTitle(content);

        StringBuilder sb = new StringBuilder();
        // Builds a client string of screen resolution, model, Android release and app version
        // separated by semicolons, sent as the resolution field.
        sb.append(DisplayUtil.getResolution(this)).append(";").append(Build.MODEL).append("/android")
                .append(Build.VERSION.RELEASE).append(";Vopen_Phone/")
                .append(ActivityUtil.getVersionName(this));

        HashMap params = new HashMap<>();
        params.put("feedbackId", ApiUrls.FEEDBACK_ID);
        params.put("productId", ApiUrls.PRODUCT_ID);
        // The userName field carries the device uuid, while the name chosen in onCreate goes in
        // contact.
        params.put("userName", deviceId);
        params.put("title", title);
        // Entries whose text already holds deviceInfo are sent unchanged, so the details are not
        // added twice.
        if (content.contains(deviceInfo)) {
            params.put("content", content);
        } else {
            params.put("content", content + "\n" + deviceInfo);
        }
        params.put("resolution", sb.toString());
        params.put("contact", userName);

        // Request code 101 marks this send, and GB2312 is passed as the charset. The reply arrives
        // in networkCallBack, which continues the chain.
        NetworkManager.getInstance().request(this, 101, null, "http://feedback.example/ft/commentInner.fb?", params, null, "GB2312");
    }

    @Override
    public void onPreExecute(int requestCode) {

    }

    @Override
    public void networkCallBack(int requestCode, Bundle bundle, NetResponse result) {
        // A reply counts as a success when its text contains "true" anywhere.
        if (result.data.toString().indexOf("true") != -1) {
            Logger.e("FeedbackRecordSyncService", "onFeedBackNew : " + result.data);
            // A success is stored by deleting the row and inserting the entry again with its
            // status set to 1.
            VopenDbApi.deleteFeedbackById(this, currentFeedback.id);
            currentFeedback.status = 1;
            VopenDbApi.insertFeedback(this, currentFeedback);
            // This removes the entry only from the in-memory list. The next entry is then sent
            // from this callback.
            feedbackIterator.remove();
            if (feedbackIterator.hasNext()) {
                currentFeedback = feedbackIterator.next();
                syncFeedback(currentFeedback);
            } else {

                stopSelf();
            }

            // The listener receives the time of currentFeedback after the advance. That is the
            // next entry's time when one remains, and the just-sent entry's time otherwise.
            if (syncListener != null) {
                syncListener.onFeedbackTimeUpdated(currentFeedback.feedbackTime);
            }

        } else {
            Logger.e("FeedbackRecordSyncService", "onFeedBackNewError");
            // On failure the database row is left untouched, so it still has the failed status the
            // next time the service starts; the chain still moves on to the next entry.
            feedbackIterator.remove();
            if (feedbackIterator.hasNext()) {
                currentFeedback = feedbackIterator.next();
                syncFeedback(currentFeedback);
            } else {

                stopSelf();
            }
        }
    }

    @Override
    public void onCancelled(int requestCode) {

    }

    public interface FeedbackTimeListener {
        void onFeedbackTimeUpdated(long feedbackTime);
    }

    public class LocalBinder extends Binder {

    }


}
