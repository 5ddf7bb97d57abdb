/*
 * Sends a user's feedback to the backend and, once the backend confirms it, zips local log files,
 * uploads the zip to NOS storage and reports the resulting URL back to the backend. The chain runs
 * sendFeedBackAlone, then sendUserFeedback, then (on a confirmed reply) insertFeedbackBean and
 * sendLogFileToNos, then uploadLogFileToNos, then sendFeedbackAddLog. Each step starts only from
 * the previous step's success path, so a failure at any point ends the chain with nothing but a
 * log line or a printed stack trace. The methods are static and keep no mutable fields; the two
 * action constants pair each network request with its own callback. getDeviceInfo separately
 * builds a text report of device, push and user fields, with credentials masked.
 */
package com.netease.vopen.feature.feedback.nos;

import bolts.Continuation;
import bolts.Task;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.config.AppEnvironment;
import com.netease.vopen.core.log.LogZipper;
import com.netease.vopen.core.log.nos.api.UploadApi;
import com.netease.vopen.core.log.nos.util.DebugLogger;
import com.netease.vopen.core.log.nos.bean.NOSUploadInfo;
import com.netease.vopen.core.log.nos.bean.NOSUploadTask;
import com.netease.vopen.core.log.nos.listener.UploadListenerAdapter;
import com.netease.vopen.core.log.nos.upload.NosUploader;
import com.netease.vopen.db.feedback.FeedbackRecordDao;
import com.netease.vopen.db.feedback.FeedbackRecordDao.FeedbackRecord;
import com.netease.vopen.feature.feedback.api.FeedbackApi;
import com.netease.vopen.feature.feedback.beans.BaseFeedbackBean;
import com.netease.vopen.feature.feedback.beans.ClientLogBean;
import com.netease.vopen.feature.feedback.beans.FeedBackChatBean;
import com.netease.vopen.feature.feedback.beans.FeedBackReplyBean;
import com.netease.vopen.feature.feedback.beans.UserFeedbackBean;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.cache.AppCache;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.AppVersionUtils;
import com.netease.vopen.util.PhoneFormatUtils;
import com.netease.vopen.util.device.DeviceInfo;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.galaxy.event.GalaxyEventSender;
import com.netease.vopen.util.stat.DeviceIdProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * Only static methods are used, so callers never need an instance.
 */
public class NosModel {

    /**
     * Action code sent with the feedback request and checked again in its callback, so that
     * listener ignores any response tagged with a different action.
     */
    private static final int FEEDBACK_ADD_URL = 5000;
    /**
     * Action code for the log-URL report; its callback compares against it in the same way.
     */
    private static final int LOG_ADD_URL = 1234;
    private static final String TAG = "NosModel";

    /**
     * 单独发送用户反馈，反馈成功后上传日志文件
     *
     * @param commitContent     用户反馈内容
     * @param userLogContent    日志内容
     * @param tagCode          标签编码
     */
    public static void sendFeedBackAlone(final String commitContent,  final String userLogContent, final String tagCode) {
        FeedbackApi.logDebug(TAG, "sendFeedBackAlone：");
        // A fresh client id is made on every call, so two submissions of the same text get
        // distinct ids; the same id later travels with the log report, which lets the log be
        // matched to this feedback.
        sendUserFeedback(commitContent, userLogContent,generateClientId(), tagCode);
    }

    /**
     * Builds the id as a device identifier followed by the current time in milliseconds, e.g. id
     * "abc" at 1234567 ms gives "abc1234567". The virtual id is preferred and the cached id is the
     * fallback when the virtual id is null or empty; if the fallback is also null, string
     * concatenation yields the text null followed by the time.
     */
    public static String generateClientId() {
        String virtualId = GalaxyEventSender.getVirtualId(VopenApplicationLike.context());
        String deviceId = TextUtils.isEmpty(virtualId) ? GalaxyEventSender.getGalaxyCachedId() : GalaxyEventSender.getVirtualId(VopenApplicationLike.context());
        return deviceId + System.currentTimeMillis();
    }

    /**
     * 发送用户反馈给后台，成功后上传日志
     */
    private static void sendUserFeedback(final String commitContent, final String userLogContent,
                                         final String logClientId, final String tagCode) {
        FeedbackApi.logDebug(TAG, "doSendUserFeedBackAlone: ");

        try {
            //用户反馈后台
            UserFeedbackBean userFeedbackBean = UserFeedbackBean.getUserFeedbackBean(commitContent, logClientId, tagCode);
            String json = userFeedbackBean.toJson();
            String params = FeedbackApi.encrypt(json, "FEEDBACK_SECRET_PLACEHOLDER");
            String url = FeedbackApi.ADD_URL;

            // These values travel with the request, and the callback reads content, logContent and
            // logClientId back from the bundle it receives instead of from the captured
            // parameters.
            Bundle args = new Bundle();
            args.putString("content", commitContent);
            args.putString("logContent", userLogContent);
            args.putString("logClientId", logClientId);
            args.putString("tagCode", tagCode);
            FeedbackApi.logDebug(TAG, "params = " + params);
            FeedbackApi.logDebug(TAG, "url = " + url);
            NetworkCallback feedBackListener = new NetworkCallback() {

                @Override
                public void networkCallBack(int whichAction, Bundle bundle, NetResponse response) {
                    // A null response or one tagged with another action is ignored, which also
                    // means nothing further happens for this feedback.
                    if (response != null && whichAction == FEEDBACK_ADD_URL) {
                        try {
                            FeedbackApi.logDebug(TAG, "feedback, result: "
                                    + response.toString());
                            String content = bundle.getString("content");
                            String logContent = bundle.getString("logContent");
                            String logClientId = bundle.getString("logClientId");

                            // Only an HTTP 200 whose parsed FeedBackReplyBean reports success
                            // moves on; any other result stores nothing and uploads no log.
                            if (response.code == 200) {
                                FeedBackReplyBean feedBackReplyBean = response.parseResult(FeedBackReplyBean.class);
                                if (feedBackReplyBean != null && feedBackReplyBean.isSuccessful()) {
                                    // The server's returned item is used both as the feedback id
                                    // and as the reply id; type 1 and status 1 are fixed values
                                    // written into this local record.
                                    int feedBackId = feedBackReplyBean.item;
                                    int feedbackType = 1;
                                    int feedbackReplyId = feedBackReplyBean.item;
                                    int feedbackStatus = 1;
                                    long feedbackTime = System.currentTimeMillis();
                                    // The insert runs in the background and is not awaited, so the
                                    // log upload starts whether or not the database write finishes
                                    // or fails.
                                    insertFeedbackBean(feedBackId, feedbackType, feedbackReplyId, content, feedbackStatus, feedbackTime);
                                    //内容上传成功以后，提交log文件
                                    sendLogFileToNos(logContent, logClientId);
                                }
                            }
                        } catch (Exception e) {
                            // An exception while parsing or scheduling is printed and swallowed;
                            // if it is thrown before sendLogFileToNos, no log is uploaded.
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onPreExecute(int whichAction) {

                }

                @Override
                public void onCancelled(int whichAction) {

                }
            };
            // The call returns at once; the result arrives later in feedBackListener, tagged with
            // FEEDBACK_ADD_URL, and params carries the encrypted body.
            NetworkManager.getInstance().request(feedBackListener, FEEDBACK_ADD_URL, args, url, null, null, null, null, null, params);

        } catch (Exception e) {
            // Covers failures while building or encrypting the body, in which case no request is
            // sent at all.
            e.printStackTrace();
        }

    }

    private static void insertFeedbackBean(final int feedBackId, final int feedbackType,
                                           final int feedbackReplyId, final String feedbackContent,
                                           final int feedbackStatus, final long feedbackTime) {
        FeedbackApi.logDebug(TAG, "insertFeedbackBean: ");
        // The work runs on a background executor and the returned Task is dropped, so an exception
        // from the DAO stays inside that task and is never reported.
        Task.callInBackground(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                FeedBackChatBean chatBean = new FeedBackChatBean();
                chatBean.setFeedBackId(feedBackId)
                        .setFeedBackType(feedbackType)
                        .setFeedBackReplyId(feedbackReplyId)
                        .setFeedBackContent(feedbackContent)
                        .setFeedBackStatus(feedbackStatus)
                        .setFeedBackTime(feedbackTime);
                FeedbackApi.logDebug(TAG, "chatBean: " + chatBean.toString());
                // The chat bean is converted to the DAO's record type because FeedbackRecordDao
                // stores records, not beans.
                FeedbackRecord userFeedbackRecord = chatBean.toRecord();
                FeedbackRecordDao.getInstance().insertRecord(userFeedbackRecord);
                return true;
            }
        });
    }

    /**
     * Works in two stages: zipping the log files on a background thread, then a continuation on
     * the UI thread that starts the upload; logContent and logClientId are captured for the final
     * report to the backend.
     */
    public static void sendLogFileToNos(final String logContent, final String logClientId) {
        FeedbackApi.logDebug(TAG, "sendLogFileToNos：");

        // 根据log的压缩地址，上传到nos,拿到上传生成的url
        Task.callInBackground(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return zipLogs();
            }

            // Returns the path of the zip produced by LogZipper; if zipping throws, the task ends
            // faulted, its result is null, and the check in the continuation stops the chain.
            public String zipLogs() throws Exception {
                FeedbackApi.logDebug(TAG, "当前线程 Thread - " + Thread.currentThread().getId());
                return LogZipper.zipLogFiles(VopenApplicationLike.context());
            }
        }).continueWith(new Continuation<String, Object>() {
            @Override
            public Object then(final Task<String> task) throws Exception {
                // If task is null or task.getResult() is empty, nothing is uploaded and no callback runs.
                if (task == null || TextUtils.isEmpty(task.getResult())) {
                    //todo 打包失败
                    return null;
                }

                // The upload is started from the UI thread; only its success path leads to
                // sendFeedbackAddLog, so the backend never hears of a log whose upload failed.
                uploadLogFileToNos(task.getResult(), new UploadCallback() {
                    @Override
                    public void onSuccess(String uploadUrl) {
                        if (TextUtils.isEmpty(uploadUrl)) {
                            return;
                        }
                        FeedbackApi.logDebug(TAG, "uploadFileSuccess uploadUrl = " + uploadUrl);
                        // 获取到外网地址后，传递给服务端，告诉服务端上传log文件成功
                        sendFeedbackAddLog(logContent, uploadUrl, logClientId);
                    }

                    @Override
                    public void onFailure() {
                        // Failure and cancel end here with a log line only; nothing is retried and
                        // the zip file is not removed on this path.
                        FeedbackApi.logDebug(TAG, "uploadFileFailed");
                        // TODO: 这里需要根据情况，提示用户是否需要重新发送

                    }
                });
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * 上传log文件
     *
     * @param path     log文件路径
     * @param callback 上传回调
     */
    private static void uploadLogFileToNos(String path, final UploadCallback callback) {
        FeedbackApi.logDebug(TAG, "uploadLogFileToNos: ");
        try {
            DebugLogger.log("NosModel", "" + Thread.currentThread().getId());
            // A random UUID gives each upload task its own id, so separate uploads are not
            // confused with one another.
            String taskId = UUID.randomUUID().toString();
            // The task always carries exactly one path, the zip from LogZipper.
            List<String> files = new ArrayList<>(1);
            files.add(path);
            NOSUploadTask task = new NOSUploadTask();
            // The content type matches the zip archive being sent; object type 1 is passed through
            // to the uploader as is.
            task.setId(taskId)
                    .setPathList(files)
                    .setContentType("application/zip")
                    .setObjectType(1).setOnUploadListener(new UploadListenerAdapter() {
                        @Override
                        public void onSuccess(String taskId, List<NOSUploadInfo> list) {
                            super.onSuccess(taskId, list);
                            // Takes the first non-null entry in the result list; with an empty
                            // list or only null entries, uploadUrl stays null and path stays
                            // empty, so no file is deleted and the callback is not invoked.
                            String uploadUrl = null;
                            String path = "";
                            Iterator<NOSUploadInfo> iterator = list.iterator();

                            while (iterator.hasNext()) {
                                NOSUploadInfo uploadInfo = iterator.next();
                                if (uploadInfo != null) {
                                    uploadUrl = uploadInfo.getAccessUrl();
                                    path = uploadInfo.getFilePath();
                                    break;
                                }
                            }

                            FeedbackApi.logDebug(TAG, "uploadLogFileToNos onSuccess: ");
                            FeedbackApi.logDebug(TAG, "path = " + path);
                            FeedbackApi.logDebug(TAG, "uploadUrl = " + uploadUrl);
                            // The local file is removed only when its path contains the zip name,
                            // e.g. a path ending in acme_vopen_log.zip is deleted while any other
                            // path is kept; deletion happens even if the URL later turns out to be
                            // empty.
                            if (!TextUtils.isEmpty(path) && path.contains("acme_vopen_log.zip")) {
                                File log = new File(path);
                                if (log.exists()) {
                                    log.delete();
                                    FeedbackApi.logDebug(TAG, "日志删除");
                                }
                            }
                            // With an empty URL neither onSuccess nor onFailure runs, so the
                            // caller hears nothing.
                            if (callback != null && !TextUtils.isEmpty(uploadUrl)) {
                                callback.onSuccess(uploadUrl);
                            }
                        }

                        @Override
                        public void onFailure(String taskId, String failureReason) {
                            // Failure and cancel both map to callback.onFailure, so the caller
                            // cannot tell them apart.
                            super.onFailure(taskId, failureReason);
                            FeedbackApi.logDebug(TAG, "uploadLogFileToNos onFailure " + failureReason);
                            if (callback != null) {
                                callback.onFailure();
                            }
                        }

                        @Override
                        public void onCanceled(String taskId) {
                            super.onCanceled(taskId);
                            FeedbackApi.logDebug(TAG, "uploadLogFileToNos onCanceled ");
                            if (callback != null) {
                                callback.onFailure();
                            }
                        }
                    });
            // The config supplies the endpoint the uploader fetches its upload token from and
            // places uploaded files under the feedback directory.
            UploadApi.NosUploadConfig config = new UploadApi.NosUploadConfig() {
                @Override
                public String uploadTokenUrl() {
                    return ApiEndpoints.uploadTokenUrl;
                }

                @Override
                public String getUploadDir() {
                    return "feedback";
                }
            };
            // The upload runs asynchronously and reports back only through the listener attached
            // to the task.
            NosUploader.create(config).upload(VopenApplicationLike.context(), task);
        } catch (Exception e) {
            // An exception while setting up or starting the upload is printed, and in that case
            // neither callback method is ever called.
            e.printStackTrace();
        }
    }

    /**
     * 日志上传给后台
     *
     * @param feedbackContent 内容
     * @param uploadUrl       上传后的地址
     */
    private static void sendFeedbackAddLog(final String feedbackContent, String uploadUrl, String logClientId) {
        // Last step of the chain: the storage URL is sent together with the feedback text and the
        // client id so the backend can attach the log to the earlier feedback.
        FeedbackApi.logDebug(TAG, "sendFeedbackAddLog: ");
        FeedbackApi.logDebug(TAG, "uploadUrl = " + uploadUrl + " logClientId = " + logClientId);
        try {
            //反馈携带log
            ClientLogBean clientLogBean = ClientLogBean.getLogBean(feedbackContent, uploadUrl, logClientId);

            String json = clientLogBean.toJson();

            String params = FeedbackApi.encrypt(json, "FEEDBACK_SECRET_PLACEHOLDER");
            String url = FeedbackApi.LOG_ADD_URL;
            FeedbackApi.logDebug(TAG, "params = " + params);
            FeedbackApi.logDebug(TAG, "url = " + url);
            NetworkCallback deleteListener = new NetworkCallback() {

                @Override
                public void networkCallBack(int whichAction, Bundle bundle, NetResponse response) {
                    // A null response or one tagged with another action is ignored without any log
                    // line.
                    if (response != null && whichAction == LOG_ADD_URL) {
                        try {
                            FeedbackApi.logDebug(TAG, "log add, result = " + response.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Success needs both HTTP 200 and a BaseFeedbackBean that reports success;
                        // every other outcome falls through to the failed log line, with no retry.
                        if (response.code == 200) {
                            BaseFeedbackBean baseFeedbackBean = response.parseResult(BaseFeedbackBean.class);
                            if (baseFeedbackBean != null && baseFeedbackBean.isSuccessful()) {
                                FeedbackApi.logDebug(TAG, "sendFeedbackAddLog: successful ");
                                return;
                            }
                        }
                        FeedbackApi.logDebug(TAG, "sendFeedbackAddLog: failed ");
                    }
                }

                @Override
                public void onPreExecute(int whichAction) {

                }

                @Override
                public void onCancelled(int whichAction) {

                }
            };
            // No bundle is passed because this callback needs nothing back beyond the response.
            NetworkManager.getInstance().request(deleteListener, LOG_ADD_URL, null, url, null, null, null, null, null, params);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a multi-line report that starts with a newline, with a device section and a user
     * section of label: value lines. A getter returning null shows as the text null, except the
     * MAC address, which becomes an empty string. Any Exception or Error while building it makes
     * the method return an empty string instead of a partial report.
     */
    public static String getDeviceInfo() {
        // devinfo
        try {
            StringBuffer devinfo = new StringBuffer("\n");
            devinfo.append("-------------------DEVICE_INFO----------------------").append('\n');
            // The HTTP_COOKIE line holds the statistics header from AppEnvironment, not a browser
            // cookie.
            devinfo.append("HTTP_COOKIE: ").append(AppEnvironment.buildStatHeader()).append("\n");
            devinfo.append("DeviceID(uuid): ")
                    .append(DeviceInfo.getUuid())
                    .append("\n");
            devinfo.append("Da_DeviceID: ")
                    .append(DeviceIdProvider.getDeviceId(VopenApplicationLike.context()))
                    .append("\n");
            devinfo.append("Galaxy_DeviceID: ")
                    .append(GalaxyEventSender.getDeviceId(VopenApplicationLike.context())).append('\n');
            devinfo.append("Galaxy_VirtualId: ")
                    .append(GalaxyEventSender.getVirtualId(VopenApplicationLike.context()))
                    .append("\n");
            devinfo.append("IMEI: ").append(DeviceInfo.getImei()).append('\n');
            devinfo.append("AndroidId：").append(DeviceInfo.getAndroidId(VopenApplicationLike.context())).append('\n');
            devinfo.append("MacAddress: ")
                    .append(DeviceInfo.getMacAddress(VopenApplicationLike.context()) == null ? "" : DeviceInfo.getMacAddress(VopenApplicationLike.context()))
                    .append("\n");
            devinfo.append("Model: ").append(DeviceInfo.getModel()).append("\n");
            // Joins several values with semicolons, in the form resolution;model/android
            // release;Vopen_Phone/client version.
            devinfo.append("Resolution: ")
                    .append(DeviceUtil.getScreenResolution(VopenApplicationLike.context()) + ";" + Build.MODEL + "/android" + Build.VERSION.RELEASE
                            + ";Vopen_Phone/" + AppVersionUtils.getClientVersion(VopenApplicationLike.context()))
                    .append("\n");
            devinfo.append("SystemVersion: ")
                    .append(Build.VERSION.RELEASE)
                    .append("\n");
            devinfo.append("VopenVersion: ")
                    .append(AppVersionUtils.getBuildVersion(VopenApplicationLike.context()))
                    .append('\n');
            // One line per push channel, each reading the id stored in AppCache.
            devinfo.append("Push_GE_TUI: ").append(AppCache.getGtPushId()).append("\n");
            devinfo.append("Push_XIAO_MI: ").append(AppCache.getXmPushId()).append("\n");
            devinfo.append("Push_MEI_ZU: ").append(AppCache.getMzPushId()).append("\n");
            devinfo.append("Push_HUA_WEI: ").append(AppCache.getHwPushId()).append("\n");
            devinfo.append("Push_OPPO: ").append(AppCache.getOppoPushId()).append("\n");
            devinfo.append("Push_VIVO: ").append(AppCache.getVivoPushId()).append("\n");
            /**************用户信息begin*******************/
            devinfo.append("-------------------USER_INFO----------------------").append("\n");
            devinfo.append("user_id: ").append(LoginUserInfo.getUserId()).append("\n");
            devinfo.append("user_name: ").append(LoginUserInfo.getUserName()).append("\n");
            devinfo.append("user_header: ").append(LoginUserInfo.getUserHeader()).append("\n");
            // Each credential goes through maskCredential, so the report shows only whether a
            // value exists, never the value itself.
            devinfo.append("urs_key: ").append(maskCredential(LoginUserInfo.getUrsKey())).append("\n");
            devinfo.append("urs_token: ").append(maskCredential(LoginUserInfo.getUrsToken())).append("\n");
            devinfo.append("mobile_token: ").append(maskCredential(LoginUserInfo.getMobileToken())).append("\n");
            devinfo.append("email: ").append(LoginUserInfo.getEmail()).append("\n");
            // The phone number is passed through formatPhone first, and this last line has no
            // trailing newline.
            devinfo.append("phone: ").append(PhoneFormatUtils.formatPhone(LoginUserInfo.getPhone()));

            /**************用户信息end*******************/
            return devinfo.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            // Catching Throwable also covers Errors raised by the device or account getters, so
            // the caller always gets a string.
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns an empty string for null or for a value whose text is empty, and six asterisks for
     * anything else whatever its length, e.g. "abc" and a 64-character token both become ******.
     */
    private static String maskCredential(Object value) {
        if (value == null || TextUtils.isEmpty(value.toString())) {
            return "";
        }
        return "******";
    }

    /**
     * Callback for the log upload: onSuccess gets a non-empty URL, and onFailure covers both
     * failure and cancel.
     */
    interface UploadCallback {

        void onSuccess(String uploadUrl);

        void onFailure();
    }

}
