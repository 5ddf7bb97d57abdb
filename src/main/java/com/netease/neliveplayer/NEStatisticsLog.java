/*
 * Keeps playback statistics context in static fields and reports per-second metrics to a
 * statistics endpoint as a JSON POST. setStaticsInfo or setCodecType fill the static fields, which
 * every instance shares. sendLog later reads those fields together with arrays of samples and
 * joins each series into a comma-separated string. The request runs on the calling thread, and I/O
 * and other exceptions are caught and logged at debug level rather than thrown.
 */
package com.netease.neliveplayer;

import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * NEMediaPlayer的统计日志工具类.
 */

public class NEStatisticsLog {
    private final static String TAG = "NEStaticsLog";
    private static int mLogLevel = 3;

    // info
    public static String mCreateTime;
    /**
     * These fields are static, so values set through any instance are visible to every instance
     * and persist until they are overwritten.
     */
    public static String mSDKVersion;
    public static String mMediaFileName;
    public static String mIsp;
    public static String mIP;
    public static String mDeviceID;
    public static String mSessionID;
    public static String mCustomerID;
    public static String mNetworkType;
    /**
     * Sent by sendLog as the string "true" or "false" under the hardware key.
     */
    public static boolean mHardware = false;

    /**
     * Changes only the decode flag and leaves the other context fields as they are.
     */
    public void setCodecType(boolean isHardware) {
        mHardware = isHardware;
    }

    /**
     * Overwrites the shared context fields, including the hardware flag that setCodecType also
     * sets, so whichever of the two runs last wins. Note that the parameter order puts the network
     * type before the session ID.
     */
    public void setStaticsInfo(String strCreateTime, String strSDKVersion, String strMediaFileName,
                                  String strIsp, String strIP, String strDeviceID, String strNetworkType,
                                  String strSessionID, boolean isHardware) {
        mCreateTime = strCreateTime;
        mSDKVersion = strSDKVersion;
        mMediaFileName = strMediaFileName;
        mIsp = strIsp;
        mIP = strIP;
        mDeviceID = strDeviceID;
        mSessionID = strSessionID;
        mNetworkType = strNetworkType;
        mHardware = isHardware;
    }

    public void sendLogOnce(String mediaFileName) {
        long curTimeStamp = System.currentTimeMillis();
        String strStartTimeInMilliSeconds = Long.toString(curTimeStamp);
    }

    /**
     * Each array is a per-second series. Every array must be non-null and hold at least one
     * element, or reading element 0 throws and the generic catch logs the error instead of
     * sending. The arrays do not need equal lengths, because each one is joined on its own. mIP
     * and mCustomerID are not included in the payload.
     */
    public void sendLog(long[] printTime, String realVRes, int[] realVFps, int[] realPVFps, int[] realVKbps, int[] realAKbps,
                           int[] realBlockNum, int[] realFlushBufNum, int[] appUpstream, int[] appDownstream, int[] phoneDownstream, int[] phonePower) {
        try {
            // Building the URL only parses it; no network traffic happens until the output stream
            // is requested below.
            URL url = new URL("http://sdkstats.example/sdkstats/report/type=4?version=1");
            JSONObject json = new JSONObject();

            json.put("device_id", mDeviceID);
            json.put("session_id", mSessionID);
            // Build values describe the running device; Build.MODEL is sent under the manufacturer
            // key.
            json.put("platform", "Android-" + Build.VERSION.RELEASE);
            json.put("manufacturer", Build.MODEL);
            json.put("network", mNetworkType);
            json.put("isp", mIsp);
            json.put("sdk_version", mSDKVersion);
            json.put("pull_url", mMediaFileName);
            json.put("create_time", mCreateTime);
            json.put("real_v_res", realVRes);
            if (mHardware) {
                json.put("hardware", "true");
            } else {
                json.put("hardware", "false");
            }

            // Joins the series as the first element, then each middle element followed by ", ",
            // then the last element. For {5, 6, 7} this builds "5, ", then "5, 6, ", then "5, 6,
            // 7". For a one-element array the partial "5, " is discarded, and the ternary falls
            // back to just "5".
            String oneSecondStat = Long.toString(printTime[0]);
            oneSecondStat += ", ";
            for (int i = 1; i < printTime.length - 1; i++) {
                oneSecondStat += printTime[i];
                oneSecondStat += ", ";
            }
            oneSecondStat = printTime.length > 1 ? oneSecondStat + Long.toString(printTime[printTime.length - 1]) : Long.toString(printTime[0]);
            json.put("print_time", oneSecondStat);

            // Same joining pattern as print_time, applied to an int series; each block below
            // repeats it for one metric under its own key.
            oneSecondStat = Integer.toString(realVFps[0]);
            oneSecondStat += ", ";
            for (int i = 1; i < realVFps.length - 1; i++) {
                oneSecondStat += realVFps[i];
                oneSecondStat += ", ";
            }
            oneSecondStat = realVFps.length > 1 ? oneSecondStat + realVFps[realVFps.length - 1] : Integer.toString(realVFps[0]);
            json.put("real_v_fps", oneSecondStat);

            oneSecondStat = Integer.toString(realPVFps[0]);
            oneSecondStat += ", ";
            for (int i = 1; i < realPVFps.length - 1; i++) {
                oneSecondStat += realPVFps[i];
                oneSecondStat += ", ";
            }
            oneSecondStat = realPVFps.length > 1 ? oneSecondStat + realPVFps[realPVFps.length - 1] : Integer.toString(realPVFps[0]);
            json.put("real_p_v_fps", oneSecondStat);

            oneSecondStat = Integer.toString(realVKbps[0]);
            oneSecondStat += ", ";
            for (int i = 1; i < realVKbps.length - 1; i++) {
                oneSecondStat += realVKbps[i];
                oneSecondStat += ", ";
            }
            oneSecondStat = realVKbps.length > 1 ? oneSecondStat + realVKbps[realVKbps.length - 1] : Integer.toString(realVKbps[0]);
            json.put("real_v_kbps", oneSecondStat);

            oneSecondStat = Integer.toString(realAKbps[0]);
            oneSecondStat += ", ";
            for (int i = 1; i < realAKbps.length - 1; i++) {
                oneSecondStat += realAKbps[i];
                oneSecondStat += ", ";
            }
            oneSecondStat = realAKbps.length > 1 ? oneSecondStat + realAKbps[realAKbps.length - 1] : Integer.toString(realAKbps[0]);
            json.put("real_a_kbps", oneSecondStat);

            oneSecondStat = Integer.toString(realBlockNum[0]);
            oneSecondStat += ", ";
            for (int i = 1; i < realBlockNum.length - 1; i++) {
                oneSecondStat += realBlockNum[i];
                oneSecondStat += ", ";
            }
            oneSecondStat = realBlockNum.length > 1 ? oneSecondStat + realBlockNum[realBlockNum.length - 1] : Integer.toString(realBlockNum[0]);
            json.put("real_block_num", oneSecondStat);

            oneSecondStat = Integer.toString(realFlushBufNum[0]);
            oneSecondStat += ", ";
            for (int i = 1; i < realFlushBufNum.length - 1; i++) {
                oneSecondStat += realFlushBufNum[i];
                oneSecondStat += ", ";
            }
            oneSecondStat = realFlushBufNum.length > 1 ? oneSecondStat + realFlushBufNum[realFlushBufNum.length - 1] : Integer.toString(realFlushBufNum[0]);
            json.put("real_flush_buf_num", oneSecondStat);

            oneSecondStat = Integer.toString(appUpstream[0]);
            oneSecondStat += ", ";
            for (int i = 1; i < appUpstream.length - 1; i++) {
                oneSecondStat += appUpstream[i];
                oneSecondStat += ", ";
            }
            oneSecondStat = appUpstream.length > 1 ? oneSecondStat + appUpstream[appUpstream.length - 1] : Integer.toString(appUpstream[0]);
            json.put("app_upstream", oneSecondStat);

            oneSecondStat = Integer.toString(appDownstream[0]);
            oneSecondStat += ", ";
            for (int i = 1; i < appDownstream.length - 1; i++) {
                oneSecondStat += appDownstream[i];
                oneSecondStat += ", ";
            }
            oneSecondStat = appDownstream.length > 1 ? oneSecondStat + appDownstream[appDownstream.length - 1] : Integer.toString(appDownstream[0]);
            json.put("app_downstream", oneSecondStat);

            oneSecondStat = Integer.toString(phoneDownstream[0]);
            oneSecondStat += ", ";
            for (int i = 1; i < phoneDownstream.length - 1; i++) {
                oneSecondStat += phoneDownstream[i];
                oneSecondStat += ", ";
            }
            oneSecondStat = phoneDownstream.length > 1 ? oneSecondStat + phoneDownstream[phoneDownstream.length - 1] : Integer.toString(phoneDownstream[0]);
            json.put("phone_downstream", oneSecondStat);

            // This is the last series. An empty or null array anywhere above throws before this
            // point, so either the whole payload is built or nothing is sent.
            oneSecondStat = Integer.toString(phonePower[0]);
            oneSecondStat += ", ";
            for (int i = 1; i < phonePower.length - 1; i++) {
                oneSecondStat += phonePower[i];
                oneSecondStat += ", ";
            }
            oneSecondStat = phonePower.length > 1 ? oneSecondStat + phonePower[phonePower.length - 1] : Integer.toString(phonePower[0]);
            json.put("phone_power", oneSecondStat);

            // Turns each \/ sequence in the serialized JSON back into a plain slash, so URL-valued
            // fields such as pull_url arrive unescaped; the replace applies to the whole text.
            String strSendData = json.toString().replace("\\/","/");

            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            try {
                // setDoOutput must be true before getOutputStream, which is also the call that
                // opens the connection.
                connection.setDoOutput(true);
                connection.setDoInput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
                OutputStream out = connection.getOutputStream();
                try {
                    // getBytes uses the platform default charset, which on Android is UTF-8,
                    // matching the charset named in the Content-Type header.
                    out.write(strSendData.getBytes());
                } finally {
                    // Closing in finally releases the stream even if write fails; the exception
                    // still reaches the IOException catch.
                    out.close();
                }
                // Reading the response code makes the connection finish the request and wait for
                // the server's status line.
                int responseCode = connection.getResponseCode();
            } finally {
                // Disconnect runs even when writing or reading fails, so the connection is
                // released before the exception reaches the outer catch.
                connection.disconnect();
            }
        } catch (IOException e) {
            // Network and stream failures end here; nothing is retried, and the caller receives no
            // signal that sending failed.
            Log.d(TAG, "test: in sendLog, recv code is error");
        } catch (Exception e2) {
            // Catches everything else, including JSONException from put and index errors from
            // empty arrays.
            Log.d(TAG, "test: in sendLog, recv code is error2");
        }
    }
}
