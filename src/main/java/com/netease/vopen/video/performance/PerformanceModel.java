/*
 * Turns playback events from a PlayerVideoState into usage reports sent to a reporting backend:
 * load time when the video is prepared, stutter count when it completes, and failure details with
 * network and CDN data when it errors. The listeners registered in attatchVideoView share the
 * startTime, karTime and durtion fields between events. Each report starts from a ReportBean with
 * the common device and player fields, is serialized to JSON with Gson, URL-encoded into the param
 * query value, and sent through NetworkManager. The static reprot and getBaseReportData(Context,
 * ...) let players with no instance of this class send the same reports.
 */
package com.netease.vopen.video.performance;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.player.ne.NEVideoView;
import com.netease.vopen.util.StringCodecUtil;
import com.netease.vopen.util.display.DensityUtil;
import com.netease.vopen.util.device.SystemInfoUtil;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.util.net.CdnUtil;
import com.netease.vopen.util.net.DnsUtil;
import com.netease.vopen.util.net.NetQualityUtil;
import com.netease.vopen.util.net.NetworkUtil2;
import com.netease.vopen.video.PlayerVideoState;
import com.netease.vopen.video.listener.OnCompletionListener;
import com.netease.vopen.video.listener.OnErrorListener;
import com.netease.vopen.video.listener.OnPreparedListener;

import java.net.URLEncoder;

/**
 * 使用上报后台
 */
public class PerformanceModel implements NetworkCallback {

    public static final String TAG = "PerformanceModel";

    public static final int NET_CODE_REPORT = 1;

    private Context mContext;
    private PlayerVideoState mVideoView;

    /**
     * Set when playback begins and zeroed by reset; onPrepared subtracts it to get the load time.
     */
    private long startTime;
    // 卡顿次数
    private int karTime;
    // 视频时长
    private int durtion;
    /**
     * 播放的来源
     */
    private String from;

    public PerformanceModel(Context context) {
        this.mContext = context;

    }

    /**
     * Until this is called, mVideoView is null and getBaseReportData returns null, so the reports
     * that use it have no base data.
     */
    public void attatchVideoView(PlayerVideoState videoView) {
        mVideoView = videoView;
        mVideoView.addOnBeginListener(new PlayerVideoState.OnBeginListener() {
            @Override
            public void onBegin() {
                startTime = System.currentTimeMillis();
            }
        });

        mVideoView.addOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared(PlayerVideoState mediaPlayer) {
                ReportBean data = getBaseReportData();
                // Elapsed milliseconds from onBegin to onPrepared, e.g. begin at 1000 and prepared
                // at 4500 gives 3500.
                data.totalTime = System.currentTimeMillis() - startTime;
                durtion = mediaPlayer.getDuration();
                data.duration = durtion;
                // Integer division drops the remainder, so 30999 ms gives 30 and is reported while
                // 31000 gives 31 and is skipped; if onBegin never fired, startTime is 0, the
                // result is huge and nothing is sent.
                if (data.totalTime / 1000 <= 30) {
                    reportLoad(data);
                }
            }
        });

        mVideoView.addOnKartunListener(new PlayerVideoState.OnKartunListener() {
            @Override
            public void onKartunEvent() {
                Logger.log(TAG, "卡顿");
                // Counts stutters since the last reset; only reportKadun reads it.
                karTime++;
            }
        });

        mVideoView.addOnErrorListener(new OnErrorListener() {
            @Override
            public boolean onError(PlayerVideoState mediaPlayer, int what, int extra, String exception) {
                Logger.log(TAG, "---onError---");
                // Failure reporting runs inside the player's error callback but finishes later,
                // once the CDN lookup calls back.
                reportFailWithNetInfo(mediaPlayer, what, extra, exception);
                return false;
            }
        });

        // 播放完成后，上报卡顿
        mVideoView.addOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion(PlayerVideoState mediaPlayer) {
                // Sends the stutter count, then clears the counters so the next playback starts
                // from zero.
                reportAll();
            }
        });
    }

    public void setFrom(String from) {
        this.from = from;
    }

    /**
     * Public so callers can also send a bean they built themselves; the data goes to the load
     * endpoint.
     */
    public void reportLoad(ReportBean data) {
        String para = new Gson().toJson(data).toString();
        // Encoding keeps the JSON's braces, quotes and spaces intact as a single query value.
        para = URLEncoder.encode(para);
        String urlStr = ApiUrls.REPORT_BASE_URL + "/record/load?param=" + para;
        Logger.log(TAG, "首屏 deviceId :" + data.deviceId + " videoUrl： " + data.videoUrl
                + " time:" + data.totalTime + " duration: " + data.duration / 1000);
        // The reply and any cancel come back to this instance's callback methods, which stop
        // net-quality sampling.
        NetworkManager.getInstance().sendRequest(this, NET_CODE_REPORT, null, urlStr, null);
    }

    public void reportFailWithNetInfo(PlayerVideoState mediaPlayer, final int what, final int extra, final String exception) {
        if (mediaPlayer != null) {
            // With no network the whole failure report is dropped, including the CDN lookup.
            if (!NetworkUtil2.isNetworkAvailable(mContext)) {
                Logger.log(TAG, "net unAvailable");
                return;
            }
            final String playUrl = mediaPlayer.getPlayUrl();
            // 只上报网络地址的失败
            if (!TextUtils.isEmpty(playUrl) && !playUrl.startsWith("http")) {
                return;
            }
            // Shared by both CDN callbacks; it always starts with the current net quality and
            // download speed, and the CDN text is added only when the lookup succeeds with a
            // non-null result.
            final StringBuffer failReason = new StringBuffer();
            failReason.append("CurrentNetQuality: " + NetQualityUtil.getCurrentNetQuality() + " DownloadKBitsPerSecond: " + NetQualityUtil.getDownloadKBitsPerSecond());
            CdnUtil.getCdnInfo(playUrl, new CdnUtil.CdnListener() {
                @Override
                public void onSuccess(CdnUtil.CdnInfo cdnInfo) {
                    if (cdnInfo != null) {
                        failReason.append(" CdnInfo: ");
                        failReason.append(cdnInfo.toString());
                    }
                    failReason.append(" video error: ");
                    failReason.append(what);
                    failReason.append(" extra: ");
                    failReason.append(extra);
                    failReason.append(" exception: ");
                    failReason.append(exception);
                    // failType is the player's error code as decimal text, e.g. what = -1 becomes
                    // "-1".
                    reportFail(playUrl, String.valueOf(what), failReason.toString());
                }

                @Override
                public void onError() {
                    failReason.append(" video error: ");
                    failReason.append(what);
                    failReason.append(" extra: ");
                    failReason.append(extra);
                    failReason.append(" exception: ");
                    failReason.append(exception);
                    reportFail(playUrl, String.valueOf(what), failReason.toString());
                }
            });
        }
    }

    /**
     * The given URL replaces the one getBaseReportData read from the view, so the report names the
     * URL that failed.
     */
    private void reportFail(String videoUrl, String failType, String failReason) {
        Logger.log(TAG, "---reportFail--- ");
        ReportBean data = getBaseReportData();
        data.videoUrl = videoUrl;
        data.duration = durtion;
        data.failType = "" + failType;
        data.failReason = failReason;

        String s = new Gson().toJson(data).toString();
        Logger.log(TAG, "reportFail: " + s);
        s = URLEncoder.encode(s);
        String urlStr = ApiUrls.REPORT_BASE_URL + "/record/fail?param=" + s;
        Logger.log(TAG, "失败 deviceId :" + data.deviceId + " videoUrl： " + data.videoUrl + " type:"
                + data.failType + " version: " + data.version + " duration: " + data.duration / 1000);
        // Shares request code NET_CODE_REPORT with the load and stutter reports, so the callback
        // cannot tell them apart.
        NetworkManager.getInstance().sendRequest(this, NET_CODE_REPORT, null, urlStr, null);
    }


    /**
     * Clears only the per-playback timing and stutter counters; durtion and from stay as they
     * were.
     */
    public void reset() {
        // 开始时间
        startTime = 0;
        // 卡顿次数
        karTime = 0;
    }

    /**
     * 上报卡顿
     */
    public void reportKadun() {
        ReportBean data = getBaseReportData();
        // Null means no view is attached, so there is nothing to report.
        if (data == null) {
            return;
        }
        data.duration = durtion;
        // A playback with zero stutters sends no request at all.
        if (karTime != 0) { // 有卡顿就上传
            data.karTime = karTime;
            String paraKadun = new Gson().toJson(data).toString();
            paraKadun = URLEncoder.encode(paraKadun);
            String urlStrKadun = ApiUrls.REPORT_BASE_URL + "/record/kartun?param=" + paraKadun;
            Logger.log(TAG, "卡顿 deviceId :" + data.deviceId + " videoUrl： " + data.videoUrl + " time:" + data.karTime + " version: " + data.version);
            NetworkManager.getInstance().sendRequest(this, NET_CODE_REPORT, null, urlStrKadun, null);
        }
    }

    /**
     * 上报所有
     */
    public void reportAll() {
        reportKadun();
        reset();
    }

    /**
     * 上报类型
     */
    public enum ReportType {
        /** 失败 */
        FIAL,
        /** 卡顿 */
        KADUN,
        /** 首屏 */
        LOAD
    }

    /**
     * Builds the fields shared by every report from the attached view and the device; the caller
     * then fills in the fields for its report type.
     */
    private ReportBean getBaseReportData() {
        if (mVideoView == null) {
            return null;
        }
        ReportBean data = new ReportBean();
        data.deviceId = DensityUtil.getDeviceId(mContext);
        data.videoUrl = mVideoView.getPlayUrl();
        data.network = NetworkUtil2.getNetworkType(mContext);
        // Any view that is an NEVideoView is reported as NEPlayer and every other implementation
        // as SPlayer.
        data.playerType = mVideoView instanceof NEVideoView ? "NEPlayer" : "SPlayer";
        data.version = StringCodecUtil.getVersionName(mContext);
        data.system = "Android-" + SystemInfoUtil.getSystemVersion() + "-" + SystemInfoUtil.getDeviceModel();
        // Reads DNS through the application instance rather than mContext.
        data.dns = DnsUtil.getDns(VopenApp.instance);
        // Product id is fixed at 3 for every report from this class.
        data.productId = 3;
        // Carries whatever setFrom stored last, or null if it was never called.
        data.from = from;
        return data;
    }

    @Override
    public void onPreExecute(int request) {
        // Sampling runs only while a report request is in flight; both the response and cancel
        // paths stop it.
        NetQualityUtil.startSampling();
    }

    @Override
    public void networkCallBack(int what, Bundle bundle, NetResponse response) {
        NetQualityUtil.stopSampling();
        Log.d(PerformanceModel.class.toString(), response.result.toString());
    }

    @Override
    public void onCancelled(int request) {
        NetQualityUtil.stopSampling();
    }

    /**
     * 上报
     * 此方法是供独立与 PerformanceModel了的播放器使用
     */
    public static void reprot(final ReportBean data, ReportType type) {
        // Static path: the caller supplies a complete bean and the type picks the endpoint and log
        // text, e.g. KADUN goes to /record/kartun.
        String para = new Gson().toJson(data).toString();
        para = URLEncoder.encode(para);
        String urlStr = "";
        switch (type) {
            case FIAL:
                urlStr = ApiUrls.REPORT_BASE_URL + "/record/fail?param=" + para;
                Logger.log(TAG, "失败 deviceId :" + data.deviceId + " videoUrl： " + data.videoUrl + " type:"
                        + data.failType + " version: " + data.version + " duration: " + data.duration / 1000);
                break;
            case LOAD:
                urlStr = ApiUrls.REPORT_BASE_URL + "/record/load?param=" + para;
                Logger.log(TAG, "首屏 deviceId :" + data.deviceId + " videoUrl： " + data.videoUrl
                        + " time:" + data.totalTime + " duration: " + data.duration / 1000);
                break;
            case KADUN:
                urlStr = ApiUrls.REPORT_BASE_URL + "/record/kartun?param=" + para;
                Logger.log(TAG, "卡顿 deviceId :" + data.deviceId + " videoUrl： " + data.videoUrl + " time:" + data.karTime + " version: " + data.version);
                break;
            default:
                break;
        }
        // A fresh callback is needed because there is no instance here; it controls sampling the
        // same way but does not log the response.
        NetworkCallback callback = new NetworkCallback() {
            @Override
            public void onPreExecute(int request) {
                NetQualityUtil.startSampling();
            }

            @Override
            public void networkCallBack(int what, Bundle bundle, NetResponse response) {
                NetQualityUtil.stopSampling();
            }

            @Override
            public void onCancelled(int request) {
                NetQualityUtil.stopSampling();
            }
        };
        NetworkManager.getInstance().sendRequest(callback, NET_CODE_REPORT, null, urlStr, null);
    }

    /**
     * 获取上报的参数实体
     * 此方法是供独立与 PerformanceModel了的播放器使用
     */
    public static ReportBean getBaseReportData(Context context, String playUrl, String PlayerType) {
        // Same common fields as the instance version except from, which the caller must set; the
        // player type is taken as given rather than worked out from the view's class.
        ReportBean data = new ReportBean();
        data.deviceId = DensityUtil.getDeviceId(context);
        data.videoUrl = playUrl;
        data.network = NetworkUtil2.getNetworkType(context);
        data.playerType = PlayerType;
        data.version = StringCodecUtil.getVersionName(context);
        data.system = "Android-" + SystemInfoUtil.getSystemVersion() + "-" + SystemInfoUtil.getDeviceModel();
        data.dns = DnsUtil.getDns(VopenApp.instance);
        data.productId = 3;
        return data;
    }
}
