/*
 * Builds JSON reports about a playback session and sends each one as an HTTP POST. There are two
 * kinds of report: a connection-status report and a periodic playback-statistics report.
 * Session-wide context (device, session, SDK version, pull URL, CDN type, request id, ISP, create
 * time, network, decoder mode) lives in static fields set by configure and the setters, so every
 * instance reports against whatever was stored last. Per-instance fields hold the startup
 * durations from setDurations. Each send method builds the body, writes it to a POST connection,
 * then calls back into the given NEMediaPlayer with a finished or error notice based on the
 * response code or any exception.
 */
package com.netease.neliveplayer;

import android.os.Build;

import com.netease.neliveplayer.util.log.LogUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONObject;

public class StatsReporter {

    private static final String TAG = StatsReporter.class.getSimpleName();
    /**
     * Static, so one configure call affects every instance; a field never set stays null, and
     * org.json's put drops a key whose value is null, so that key is left out of the report.
     */
    private static String deviceId;
    private static String sessionId;
    private static String sdkVersion;
    private static String pullUrl;
    private static String cdnType;
    private static String requestId;
    private static String isp;
    private static String createTime;
    private static String network;
    /**
     * Written into the JSON as the string "true" or "false", not as a JSON boolean.
     */
    private static boolean hardware;
    /**
     * Durations are kept as decimal strings built by setDurations; until that call they are null
     * and are omitted from the connection report.
     */
    private String firstScreenTime;
    private String gslbDuration;
    private String netConnectDuration;
    private String parseStreamDuration;
    private String receiveFirstPktDuration;
    private String firstPicRenderDuration;

    /**
     * Holds the player passed to the most recent send call; it gets the finished or error
     * callback, and a null player means no callback is made.
     */
    private NEMediaPlayer player;

    /**
     * Replaces only the CDN type, leaving the rest of the configured context untouched for later
     * reports.
     */
    public static void setCdnType(String cdnType) {
        StatsReporter.cdnType = cdnType;
    }

    /**
     * Overwrites every static context field in one call; the apm flag is what later appears as
     * "hardware" in both reports.
     */
    public static void configure(String createTime, String sdkVersion, String pullUrl, String cdnType, String requestId,
            String isp, String deviceId, String network, String sessionId, boolean apm) {
        StatsReporter.createTime = createTime;
        StatsReporter.sdkVersion = sdkVersion;
        StatsReporter.pullUrl = pullUrl;
        StatsReporter.cdnType = cdnType;
        // A null request id is stored as "unknown" so the request_id key is always present, while
        // other null arguments are stored as null and drop their keys.
        if (requestId == null) {
            StatsReporter.requestId = "unknown";
        } else {
            StatsReporter.requestId = requestId;
        }
        StatsReporter.isp = isp;
        StatsReporter.deviceId = deviceId;
        StatsReporter.sessionId = sessionId;
        StatsReporter.network = network;
        StatsReporter.hardware = apm;
    }

    public static void setHardware(boolean isHardware) {
        StatsReporter.hardware = isHardware;
    }

    public static void setPullUrl(String url) {
        StatsReporter.pullUrl = url;
    }

    /**
     * Each int becomes its decimal text, e.g. 350 becomes "350"; negative values pass through
     * unchanged, e.g. -1 becomes "-1".
     */
    public final void setDurations(int firstScreenTime, int gslbDur, int netConnectDur, int parseStreamDur,
            int receiveFirstPktDur, int firstPicRenderDur) {
        this.firstScreenTime = Integer.toString(firstScreenTime);
        this.gslbDuration = Integer.toString(gslbDur);
        this.netConnectDuration = Integer.toString(netConnectDur);
        this.parseStreamDuration = Integer.toString(parseStreamDur);
        this.receiveFirstPktDuration = Integer.toString(receiveFirstPktDur);
        this.firstPicRenderDuration = Integer.toString(firstPicRenderDur);
    }

    /**
     * Runs the whole request on the calling thread, blocking it until the response code arrives or
     * the request fails, and ends with exactly one player callback when the player is non-null.
     */
    public final void sendConnectionStatus(NEMediaPlayer neMediaPlayer, long logTime, int connectionTime, double latitude,
            double longitude) {
        this.player = neMediaPlayer;
        String printTime = Long.toString(System.currentTimeMillis());
        // A connectionTime of 2 overwrites the stored first-screen time with "-1", e.g. after
        // setDurations(800, ...) the report carries "-1". The field stays "-1" for later reports
        // from this instance until setDurations runs again.
        if (connectionTime == 2) {
            firstScreenTime = Integer.toString(-1);
        }
        HttpURLConnection connection = null;
        try {
            URL connectionStatusUrl = new URL("http://stats.example/sdkstats/report/type=4?version=1");
            JSONObject connectionStatus = new JSONObject();
            connectionStatus.put("device_id", deviceId);
            connectionStatus.put("session_id", sessionId);
            connectionStatus.put("platform", "Android-" + Build.VERSION.RELEASE);
            connectionStatus.put("manufacturer", Build.MODEL);
            connectionStatus.put("network", network);
            connectionStatus.put("isp", isp);
            connectionStatus.put("sdk_version", sdkVersion);
            connectionStatus.put("pull_url", pullUrl);
            connectionStatus.put("cdn_type", cdnType);
            connectionStatus.put("request_id", requestId);
            connectionStatus.put("create_time", createTime);
            // The real-time metric keys get fixed values ("0x0", zeros, empty block_times) so this
            // body carries the same key set as the statistics report.
            connectionStatus.put("real_v_res", "0x0");
            if (hardware) {
                connectionStatus.put("hardware", "true");
            } else {
                connectionStatus.put("hardware", "false");
            }
            connectionStatus.put("first_screen_time", firstScreenTime);
            connectionStatus.put("gslb_duration", gslbDuration);
            connectionStatus.put("net_connect_duration", netConnectDuration);
            connectionStatus.put("parse_stream_duration", parseStreamDuration);
            connectionStatus.put("receive_fiirst_pkt_duration", receiveFirstPktDuration);
            connectionStatus.put("first_pic_render_duration", firstPicRenderDuration);
            // connectStats carries connectionTime as text, and print_time comes from the logTime
            // argument rather than the current clock.
            connectionStatus.put("connectStats", Integer.toString(connectionTime));
            connectionStatus.put("print_time", Long.toString(logTime));
            // put with a double throws JSONException for NaN or an infinite value; that lands in
            // the generic catch below and is reported as an error.
            connectionStatus.put("userLatitude", latitude);
            connectionStatus.put("userLongitude", longitude);
            connectionStatus.put("real_v_fps", Long.toString(0));
            connectionStatus.put("real_p_v_fps", Integer.toString(0));
            connectionStatus.put("real_v_kbps", Integer.toString(0));
            connectionStatus.put("real_a_kbps", Integer.toString(0));
            connectionStatus.put("real_block_num", Integer.toString(0));
            connectionStatus.put("real_flush_buf_num", Integer.toString(0));
            connectionStatus.put("block_times", "");

            // org.json escapes '/' as "\/" in its output; the replace turns, e.g., "a\/b" inside
            // pull_url back into "a/b" before the body is sent.
            String connectionStatusString = connectionStatus.toString().replace("\\/", "/");
            connection = (HttpURLConnection) connectionStatusUrl.openConnection();
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
            byte[] writebytes = connectionStatusString.getBytes();
            OutputStream os = connection.getOutputStream();
            os.write(writebytes);
            os.close();
            // getResponseCode completes the exchange and waits for the status. Only 200 counts as
            // success, so a 204 or a redirect status takes the error branch.
            int code = connection.getResponseCode();
            if (code == 200) {
                LogUtil.i(TAG, "test: in sendConnstatus finished");
                if (player != null) {
                    player.sendConnectionStatusFinished();
                }
            } else {
                LogUtil.i(TAG, "test: in sendConnstatus, response: " + code);
                if (player != null) {
                    player.sendConnectionStatusError();
                }
            }
        } catch (IOException e) {
            if (player != null) {
                player.sendConnectionStatusError();
            }
            LogUtil.e(TAG, "test: in sendConnstatus, recv code is error: " + e.getMessage());
        } catch (Exception e) {
            if (player != null) {
                player.sendConnectionStatusError();
            }
            LogUtil.e(TAG, "test: in sendConnstatus, recv code is error2: " + e.getMessage());
        } finally {
            // Disconnect runs on every path, including after an exception, so the connection is
            // not left open.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Sends one statistics report joining each sample array into a comma-separated string. When
     * open is true each array is joined over its own full length; otherwise only its first length
     * entries are used. Element 0 of every array is always read, and a failure anywhere ends in
     * onStatisticsLogError.
     */
    public final void sendStatisticsLog(NEMediaPlayer neMediaPlayer, long[] printTime, String streamResolution, int[] fps,
            int[] pfps, int[] vkbps, int[] akbps, int[] block, int[] flushBufNum, ArrayList<String> blocktime,
            String[] resolution, int length, boolean open) {
        this.player = neMediaPlayer;
        HttpURLConnection connection = null;
        try {
            URL statisticsLogUrl = new URL("http://stats.example/sdkstats/report/type=4?version=1");
            JSONObject statisticsLog = new JSONObject();
            statisticsLog.put("device_id", deviceId);
            statisticsLog.put("session_id", sessionId);
            statisticsLog.put("platform", "Android-" + Build.VERSION.RELEASE);
            statisticsLog.put("manufacturer", Build.MODEL);
            statisticsLog.put("network", network);
            statisticsLog.put("isp", isp);
            statisticsLog.put("sdk_version", sdkVersion);
            statisticsLog.put("pull_url", pullUrl);
            statisticsLog.put("cdn_type", cdnType);
            statisticsLog.put("request_id", requestId);
            statisticsLog.put("create_time", createTime);
            // Unlike the connection report, the stream resolution here comes from the caller.
            statisticsLog.put("real_v_res", streamResolution);
            if (hardware) {
                statisticsLog.put("hardware", "true");
            } else {
                statisticsLog.put("hardware", "false");
            }
            // A join writes element 0, then the middle entries, then the last, e.g. {25, 30, 28}
            // gives "25, 30, 28". A one-element array gives its value alone ("25"). An empty array
            // throws ArrayIndexOutOfBoundsException, which ends in onStatisticsLogError.
            if (open) {
                String printTimeToString = Long.toString(printTime[0]) + ", ";
                for (int i = 1; i < printTime.length - 1; i++) {
                    printTimeToString += printTime[i] + ", ";
                }
                printTimeToString = printTime.length > 1 ? printTimeToString + printTime[printTime.length - 1] : Long.toString(printTime[0]);
                statisticsLog.put("print_time", printTimeToString);

                String fpsString = Integer.toString(fps[0]) + ", ";
                for (int i = 1; i < fps.length - 1; i++) {
                    fpsString += fps[i] + ", ";
                }
                fpsString = fps.length > 1 ? fpsString + fps[fps.length - 1] : Integer.toString(fps[0]);
                statisticsLog.put("real_v_fps", fpsString);

                String pfpsString = Integer.toString(pfps[0]) + ", ";
                for (int i = 1; i < pfps.length - 1; i++) {
                    pfpsString += pfps[i] + ", ";
                }
                pfpsString = pfps.length > 1 ? pfpsString + pfps[pfps.length - 1] : Integer.toString(pfps[0]);
                statisticsLog.put("real_p_v_fps", pfpsString);

                String vkbpsString = Integer.toString(vkbps[0]) + ", ";
                for (int i = 1; i < vkbps.length - 1; i++) {
                    vkbpsString += vkbps[i] + ", ";
                }
                vkbpsString = vkbps.length > 1 ? vkbpsString + vkbps[vkbps.length - 1] : Integer.toString(vkbps[0]);
                statisticsLog.put("real_v_kbps", vkbpsString);

                String akbpsString = Integer.toString(akbps[0]) + ", ";
                for (int i = 1; i < akbps.length - 1; i++) {
                    akbpsString += akbps[i] + ", ";
                }
                akbpsString = akbps.length > 1 ? akbpsString + akbps[akbps.length - 1] : Integer.toString(akbps[0]);
                statisticsLog.put("real_a_kbps", akbpsString);

                String blockString = Integer.toString(block[0]) + ", ";
                for (int i = 1; i < block.length - 1; i++) {
                    blockString += block[i] + ", ";
                }
                blockString = block.length > 1 ? blockString + block[block.length - 1] : Integer.toString(block[0]);
                statisticsLog.put("real_block_num", blockString);

                String flushBufNumString = Integer.toString(flushBufNum[0]) + ", ";
                for (int i = 1; i < flushBufNum.length - 1; i++) {
                    flushBufNumString += flushBufNum[i] + ", ";
                }
                flushBufNumString = flushBufNum.length > 1 ? flushBufNumString + flushBufNum[flushBufNum.length - 1] : Integer.toString(flushBufNum[0]);
                statisticsLog.put("real_flush_buf_num", flushBufNumString);

                // Resolution entries are joined as strings, so a null entry appears as the text
                // "null".
                String resolutionString = resolution[0] + ", ";
                for (int i = 1; i < resolution.length - 1; i++) {
                    resolutionString += resolution[i] + ", ";
                }
                resolutionString = resolution.length > 1 ? resolutionString + resolution[resolution.length - 1] : resolution[0];
                statisticsLog.put("resolution", resolutionString);
            } else {
                // Same joins, bounded by length instead of each array's own size. For example,
                // length 2 with fps {25, 30, 28} gives "25, 30", while a length of 0 or 1 gives
                // just "25". Any array shorter than length throws ArrayIndexOutOfBoundsException,
                // which reports an error.
                String printTimeToString = Long.toString(printTime[0]) + ", ";
                for (int i = 1; i < length - 1; i++) {
                    printTimeToString += printTime[i] + ", ";
                }
                printTimeToString = length > 1 ? printTimeToString + printTime[length - 1] : Long.toString(printTime[0]);
                statisticsLog.put("print_time", printTimeToString);

                String fpsString = Integer.toString(fps[0]) + ", ";
                for (int i = 1; i < length - 1; i++) {
                    fpsString += fps[i] + ", ";
                }
                fpsString = length > 1 ? fpsString + fps[length - 1] : Integer.toString(fps[0]);
                statisticsLog.put("real_v_fps", fpsString);

                String pfpsString = Integer.toString(pfps[0]) + ", ";
                for (int i = 1; i < length - 1; i++) {
                    pfpsString += pfps[i] + ", ";
                }
                pfpsString = length > 1 ? pfpsString + pfps[length - 1] : Integer.toString(pfps[0]);
                statisticsLog.put("real_p_v_fps", pfpsString);

                String vkbpsString = Integer.toString(vkbps[0]) + ", ";
                for (int i = 1; i < length - 1; i++) {
                    vkbpsString += vkbps[i] + ", ";
                }
                vkbpsString = length > 1 ? vkbpsString + vkbps[length - 1] : Integer.toString(vkbps[0]);
                statisticsLog.put("real_v_kbps", vkbpsString);

                String akbpsString = Integer.toString(akbps[0]) + ", ";
                for (int i = 1; i < length - 1; i++) {
                    akbpsString += akbps[i] + ", ";
                }
                akbpsString = length > 1 ? akbpsString + akbps[length - 1] : Integer.toString(akbps[0]);
                statisticsLog.put("real_a_kbps", akbpsString);

                String blockString = Integer.toString(block[0]) + ", ";
                for (int i = 1; i < length - 1; i++) {
                    blockString += block[i] + ", ";
                }
                blockString = length > 1 ? blockString + block[length - 1] : Integer.toString(block[0]);
                statisticsLog.put("real_block_num", blockString);

                String flushBufNumString = Integer.toString(flushBufNum[0]) + ", ";
                for (int i = 1; i < length - 1; i++) {
                    flushBufNumString += flushBufNum[i] + ", ";
                }
                flushBufNumString = length > 1 ? flushBufNumString + flushBufNum[length - 1] : Integer.toString(flushBufNum[0]);
                statisticsLog.put("real_flush_buf_num", flushBufNumString);

                String resolutionString = resolution[0] + ", ";
                for (int i = 1; i < length - 1; i++) {
                    resolutionString += resolution[i] + ", ";
                }
                resolutionString = length > 1 ? resolutionString + resolution[length - 1] : resolution[0];
                statisticsLog.put("resolution", resolutionString);
            }
            // Joins the block times the same way but allows an empty list. An empty list gives "",
            // one entry gives itself alone, and {"a", "b", "c"} gives "a, b, c". A null list
            // throws NullPointerException, which the generic catch reports as an error.
            String blockTimeString = "";
            if (blocktime.size() > 0) {
                // Copying to an array lets the join index entries directly; toArray with a
                // zero-length array returns a new array of exactly the list's size.
                String[] temp = blocktime.toArray(new String[0]);
                blockTimeString = temp[0];
                if (blocktime.size() >= 2) {
                    blockTimeString += ", ";
                    for (int i = 1; i < blocktime.size() - 1; i++) {
                        blockTimeString += temp[i] + ", ";
                    }
                    blockTimeString += temp[blocktime.size() - 1];
                }
            }
            statisticsLog.put("block_times", blockTimeString);

            // Undoes org.json's "\/" escaping here as well, so URLs and any other slashes go out
            // as plain '/'.
            String statisticsLogString = statisticsLog.toString().replace("\\/", "/");
            connection = (HttpURLConnection) statisticsLogUrl.openConnection();

            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
            byte[] writebytes = statisticsLogString.getBytes();
            OutputStream os = connection.getOutputStream();
            os.write(writebytes);
            os.close();
            // As in the connection report, only status 200 leads to onStatisticsLogFinished; any
            // other code leads to onStatisticsLogError.
            int code = connection.getResponseCode();
            if (code == 200) {
                LogUtil.i(TAG, "send statistics log finished");
                if (player != null) {
                    player.onStatisticsLogFinished();
                }
            } else {
                LogUtil.e(TAG, "test: in sendStatisticLog, response: " + code);
                if (player != null) {
                    player.onStatisticsLogError();
                }
            }
        } catch (IOException e) {
            if (player != null) {
                player.onStatisticsLogError();
            }
            LogUtil.e(TAG, "test: in sendLog, recv code is error: " + e.getMessage());
        } catch (Exception e) {
            if (player != null) {
                player.onStatisticsLogError();
            }
            LogUtil.e(TAG, "test: in sendLog, recv code is error2: " + e.getMessage());
        } finally {
            // Disconnects on success, on a non-200 status and after any exception alike.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
