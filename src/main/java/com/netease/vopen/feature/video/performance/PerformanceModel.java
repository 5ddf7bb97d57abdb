/*
 * Collects playback metrics from one attached VideoPlayer and sends them as JSON in a single
 * URL-encoded query value to the monitoring host, under the load, fail and kartun paths.
 * attatchVideoView wires the flow through listeners: begin stamps startTime, prepared measures
 * time-to-prepare and reports it, each stall bumps karTime, an error starts a CDN lookup and then
 * a failure report, and completion sends the stall count and resets. startTime, karTime, duration
 * and from are shared across these callbacks, so their values depend on the order in which the
 * player fires events. The class serves as its own NetworkCallback, showing and dismissing the
 * loading helper around each request. The static reprot and getBaseReportData let code without an
 * attached view send the same reports.
 */
package com.netease.vopen.feature.video.performance;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.core.log.PlayerLog;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.feature.video.VideoPlayer;
import com.netease.vopen.feature.video.listener.OnCompletionListener;
import com.netease.vopen.feature.video.listener.OnErrorListener;
import com.netease.vopen.feature.video.listener.OnPreparedListener;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.player.PlayerErrorType;
import com.netease.vopen.player.ne.NEVideoView;
import com.netease.vopen.util.AppUtils;
import com.netease.vopen.util.device.DeviceInfo;
import com.netease.vopen.util.net.CdnInfoUtil;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.net.NetLoadingHelper;
import com.netease.vopen.util.net.NetworkUtil2;

import java.net.URLEncoder;

public class PerformanceModel implements NetworkCallback {

    public static final String TAG = "PerformanceModel";
    /**
     * One request code is shared by every report, and the callbacks below never branch on it.
     */
    public static final int NET_CODE_REPORT = 1;

    /**
     * Set when playback begins and zeroed by reset; a prepare with no begin since the reset gives
     * totalTime close to the whole epoch time, which the 30-second filter then drops.
     */
    private long startTime;
    private String from;
    /**
     * Stall events counted since the last reset; reportKadun sends nothing while this is zero.
     */
    private int karTime;
    /**
     * The player duration divided by 1000, captured on prepare and reused by later stall and
     * failure reports.
     */
    private int duration;
    private VideoPlayer mVideoView;
    private Context mContext;

    public PerformanceModel(Context context) {
        mContext = context;
    }

    /**
     * Must be called before any report can be built, because the instance getBaseReportData
     * returns null while no view is attached.
     */
    public void attatchVideoView(VideoPlayer view) {
        mVideoView = view;
        mVideoView.addOnBeginListener(new VideoPlayer.OnBeginListener() {
            @Override
            public void onBegin() {
                startTime = System.currentTimeMillis();
            }
        });
        mVideoView.addOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared(VideoPlayer view) {
                PlayerLog.logDebug(TAG, "PerformanceModel ---onPrepared---");

                ReportBean reportBean = getBaseReportData();
                if (reportBean == null) {
                    return;
                }

                // Milliseconds from the begin event to the prepared event.
                reportBean.totalTime = System.currentTimeMillis() - startTime;
                duration = (int) (view.getDuration() / 1000);
                reportBean.duration = duration;

                //30s内的数据才被采用
                if (reportBean.totalTime / 1000 > 30) {
                    return;
                }
                // Reached only when totalTime/1000 is at most 30: 30999 ms truncates to 30 and is
                // reported, while 31000 ms gives 31 and returned above.
                reportLoad(reportBean);
            }
        });
        mVideoView.addOnKartunListener(new VideoPlayer.OnKartunListener() {
            @Override
            public void onKartunEvent() {
                PlayerLog.logDebug(TAG, "PerformanceModel ---onKartunEvent---");
                // Only counted here; the total is sent and cleared when playback completes,
                // through reportAll.
                karTime++;
            }
        });
        mVideoView.addOnErrorListener(new OnErrorListener() {
            @Override
            public boolean onError(VideoPlayer view, int errorCode, String msg) {
                PlayerLog.logDebug(TAG, "PerformanceModel ---onError---");
                // Reporting finishes asynchronously, since it first waits for the CDN lookup.
                reportFailWithNetInfo(view, errorCode, msg);
                return false;
            }
        });
        mVideoView.addOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion(VideoPlayer view) {
                // Completion is the only listener that sends the stall count.
                reportAll();
            }
        });
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void reportLoad(ReportBean reportBean) {
        // Test-environment builds skip the upload entirely.
        if (ApiEndpoints.testEnvironment) {
            return;
        }
        String param = new Gson().toJson(reportBean).toString();
        String url = ApiEndpoints.monitorHostUrl + "/record/load?param=" + URLEncoder.encode(param);
        PlayerLog.logDebug(TAG, "首屏 deviceId :" + reportBean.deviceId + " videoUrl： " + reportBean.videoUrl + " time:" + reportBean.totalTime + " duration: " + reportBean.duration / 1000);
        // Passing this instance routes the request lifecycle to onPreExecute, networkCallBack and
        // onCancelled below.
        NetworkManager.getInstance().startRequest(PerformanceModel.this, NET_CODE_REPORT, null, url, null);
    }

    public void reportFailWithNetInfo(VideoPlayer view, int i, String s) {
        if (view == null || mContext == null) return;

        // Local-video errors and network errors from the player are not reported.
        if (i == PlayerErrorType.EXO_LOCAL_VIDEO_ERROR.getType() ||
                i == PlayerErrorType.EXO_NET_ERROR.getType()) {
            return;
        }

        final String playUrl = view.getPlayUrl();
        final String failType = PlayerErrorType.getErrorType(i).getTypeDesc();
        final String errorInfo = s;
        // Built before the asynchronous lookup and appended to by whichever callback fires, so the
        // reason ends with the player's message in both outcomes.
        final StringBuffer failReason = new StringBuffer()
                .append("DeviceId: ")
                .append(DeviceInfo.getUdid(VopenApplicationLike.context()))
                .append(" UserName: ")
                .append(LoginUserInfo.getUserName())
                .append(" CurrentNetQuality: ")
                .append(NetLoadingHelper.getNetQuality())
                .append(" DownloadKBitsPerSecond: ")
                .append(NetLoadingHelper.getDownloadKbps());
        CdnInfoUtil.fetchCdnInfo(playUrl, new CdnInfoUtil.CdnCallback() {
            @Override
            public void onSuccess(CdnInfoUtil.CdnInfo cdnInfo) {
                // CDN details are added only on success with a non-null result; onError skips
                // straight to the video info.
                if (cdnInfo != null) {
                    failReason.append(" CdnInfo: ");
                    failReason.append(cdnInfo.toString());
                }
                failReason.append(" VideoInfo: ");
                failReason.append(errorInfo);
                reportFail(playUrl, failType, failReason.toString());
            }

            @Override
            public void onError() {
                failReason.append(" VideoInfo: ");
                failReason.append(errorInfo);
                reportFail(playUrl, failType, failReason.toString());
            }
        });
    }

    private void reportFail(String videoUrl, String failType, String failReason) {

        if (ApiEndpoints.testEnvironment) {
            return;
        }
        PlayerLog.logDebug(TAG, "---reportFail--- ");

        ReportBean reportBean = getBaseReportData();
        // Replaces the attached view's URL with the URL of the view that raised the error.
        reportBean.videoUrl = videoUrl;
        // Taken from the most recent prepare; it is 0 if no prepare has happened yet.
        reportBean.duration = duration;
        reportBean.failType = failType;
        reportBean.failReason = failReason;
        String param = new Gson().toJson(reportBean).toString();
        PlayerLog.logDebug(TAG, "reportFail: " + param);
        String url = ApiEndpoints.monitorHostUrl + "/record/fail?param=" + URLEncoder.encode(param);
        PlayerLog.logDebug(TAG, "失败 deviceId :" + reportBean.deviceId + " videoUrl： " + reportBean.videoUrl + " type:" + reportBean.failType + " version: " + reportBean.version + " duration: " + reportBean.duration / 1000);
        NetworkManager.getInstance().startRequest(PerformanceModel.this, NET_CODE_REPORT, null, url, null);
    }

    /**
     * Clears only the begin time and the stall count; duration and from carry over into later
     * reports.
     */
    public void reset() {
        startTime = 0;
        karTime = 0;
    }

    public void reportKadun() {
        if (ApiEndpoints.testEnvironment) {
            return;
        }
        PlayerLog.logDebug(TAG, "---reportKadun---");

        ReportBean reportBean = getBaseReportData();
        if (reportBean == null) {
            return;
        }

        reportBean.duration = duration;
        // The bean is built before this check, but with no stalls nothing is sent.
        if (karTime == 0) {
            return;
        }
        reportBean.karTime = karTime;
        String param = new Gson().toJson(reportBean).toString();
        String url = ApiEndpoints.monitorHostUrl + "/record/kartun?param=" + URLEncoder.encode(param);
        PlayerLog.logDebug(TAG, "卡顿 deviceId :" + reportBean.deviceId + " videoUrl： " + reportBean.videoUrl + " time:" + reportBean.karTime + " version: " + reportBean.version);
        NetworkManager.getInstance().startRequest(PerformanceModel.this, NET_CODE_REPORT, null, url, null);
    }

    /**
     * Order matters: the count is sent before reset clears it, and reversing the calls would
     * always hit the zero check.
     */
    public void reportAll() {
        reportKadun();
        reset();
    }

    private ReportBean getBaseReportData() {
        if (mVideoView == null) {
            return null;
        }

        ReportBean reportBean = new ReportBean();
        // Uses getImei, whereas failReason identifies the device through getUdid.
        reportBean.deviceId = DeviceInfo.getImei();
        reportBean.videoUrl = mVideoView.getPlayUrl();
        reportBean.network = NetworkUtil2.getNetworkType(mContext);
        // Any player that is not an NEVideoView is labelled SPlayer.
        reportBean.playerType = mVideoView instanceof NEVideoView ? "NEPlayer" : "SPlayer";
        reportBean.version = AppUtils.getVersionName(mContext);
        reportBean.system = "Android-" + DeviceInfo.getBrandAndModel() + "-" + DeviceInfo.getOsVersion();
        reportBean.dns = DeviceUtil.getDnsServers();
        // Fixed product id 3 is sent with every report built here.
        reportBean.productId = 3;
        reportBean.from = from;
        return reportBean;
    }

    @Override
    public void onPreExecute(int i) {
        NetLoadingHelper.show();
    }

    // 数据源返回处理
    @Override
    public void networkCallBack(int i, Bundle bundle, NetResponse result) {
        NetLoadingHelper.dismiss();
        // Only logs the response body; the reply changes no state.
        Log.d(PerformanceModel.class.toString(), result.content.toString());
    }

    @Override
    public void onCancelled(int i) {
        NetLoadingHelper.dismiss();
    }

    /**
     * Static variant for callers without an attached view. Unlike the instance methods it does not
     * check ApiEndpoints.testEnvironment, so it also reports in test builds.
     */
    public static void reprot(ReportBean reportBean, ReportType type) {
        String param = new Gson().toJson(reportBean).toString();
        String urlType = "";
        switch (type) {
            case LOAD:
                urlType = "/record/load";
                PlayerLog.logDebug(TAG, "首屏 deviceId :" + reportBean.deviceId + " videoUrl： " + reportBean.videoUrl + " time:" + reportBean.totalTime + " duration: " + reportBean.duration / 1000);
                break;
            case KADUN:
                urlType = "/record/kartun";
                PlayerLog.logDebug(TAG, "卡顿 deviceId :" + reportBean.deviceId + " videoUrl： " + reportBean.videoUrl + " time:" + reportBean.karTime + " version: " + reportBean.version);
                break;
            case FIAL:
                urlType = "/record/fail";
                PlayerLog.logDebug(TAG, "失败 deviceId :" + reportBean.deviceId + " videoUrl： " + reportBean.videoUrl + " type:" + reportBean.failType + " version: " + reportBean.version + " duration: " + reportBean.duration / 1000);
                break;
        }
        String url = ApiEndpoints.monitorHostUrl + urlType + "?param=" + URLEncoder.encode(param);
        // No instance exists here, so an anonymous callback only shows and dismisses the loading
        // helper.
        NetworkManager.getInstance().startRequest(new NetworkCallback() {
            @Override
            public void onPreExecute(int i) {
                NetLoadingHelper.show();
            }

            // 数据源返回处理
            @Override
            public void networkCallBack(int i, Bundle bundle, NetResponse result) {
                NetLoadingHelper.dismiss();
            }

            @Override
            public void onCancelled(int i) {
                NetLoadingHelper.dismiss();
            }
        }, NET_CODE_REPORT, null, url, null);
    }

    /**
     * LOAD maps to /record/load, KADUN to /record/kartun, and FIAL to /record/fail in reprot.
     */
    public enum ReportType {
        LOAD, KADUN, FIAL
    }

    /**
     * Fills the same fields as the instance version, except that the caller supplies the URL and
     * player label and from is left null.
     */
    public static ReportBean getBaseReportData(Context context, String videoUrl, String playerType) {
        ReportBean reportBean = new ReportBean();
        reportBean.deviceId = DeviceInfo.getImei();
        reportBean.videoUrl = videoUrl;
        reportBean.network = NetworkUtil2.getNetworkType(context);
        reportBean.playerType = playerType;
        reportBean.version = AppUtils.getVersionName(context);
        reportBean.system = "Android-" + DeviceInfo.getBrandAndModel() + "-" + DeviceInfo.getOsVersion();
        reportBean.dns = DeviceUtil.getDnsServers();
        reportBean.productId = 3;
        return reportBean;
    }
}
