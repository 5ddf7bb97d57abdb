/*
 * Collects playback diagnostics for the current video and sends them to the play stats API on a
 * background thread. The parameters carry the report type, device model, network and mobile-data
 * setting, DNS servers, ids, URL and position. For http URLs it also reads response headers, pings
 * the host and adds a JSON-shaped extInfo string.
 */
package com.netease.vopen.video.free;

import android.text.TextUtils;

import com.netease.vopen.app.AppPrefs;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.net.NetUtils;
import com.netease.vopen.util.system.DeviceUtil;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 统计上报
 */
class ReportStatsThread extends Thread {
    private final VDetail detail;
    private final String type;

    ReportStatsThread(VDetail detail, String type) {
        this.detail = detail;
        this.type = type;
    }

    @Override
    public void run() {
        super.run();
        Map<String, String> params = new HashMap<>();
        String mobileVersion = DeviceUtil.getDeviceModel();
        // A missing model is replaced by a fixed label so the field is never empty.
        if (TextUtils.isEmpty(mobileVersion)) {
            mobileVersion = "未知机型";
        }
        params.put("type", type);
        params.put("mobileVersion", mobileVersion);
        if (NetUtils.isWifi(detail)) {
            params.put("networkType", "1");
        } else {
            params.put("networkType", "2");
        }
        // mobnetSwitch is "1" when the play-on-mobile-data preference is on, else "2".
        if (AppPrefs.getPlay2g3g(detail)) {
            params.put("mobnetSwitch", "1");
        } else {
            params.put("mobnetSwitch", "2");
        }
        params.put("dns", DeviceUtil.getDnsServers());
        params.put("mid", detail.videoId);
        params.put("plid", detail.courseId);


        String videoUrl = detail.playerFragment.getLocalVideoUrl();
        params.put("url", videoUrl);
        params.put("lastPlayPointTime", String.valueOf(detail.playerFragment.getCurrentPosition()));
        // Empty and non-http URLs skip the header probe, and extInfo is then left out.
        if (!TextUtils.isEmpty(videoUrl) && videoUrl.startsWith("http")) {
            URL url = null;
            try {
                url = new URL(videoUrl);
                URLConnection conn = url.openConnection();
                // getHeaderFields makes the connection itself, and the connection is closed right
                // after, once the map is held.
                Map<String, List<String>> map = conn.getHeaderFields();
                if (conn instanceof HttpURLConnection) {
                    ((HttpURLConnection) conn).disconnect();
                }
                String via = "";
                String contentLength = "";
                for (Map.Entry<String, List<String>> entry : map.entrySet()) {
                    // The null-key check skips the status-line entry, which HttpURLConnection
                    // lists under a null key.
                    if (entry.getKey() != null && entry.getKey().equals("Via")) {
                        // The value is the header list's toString, e.g. a list holding 12345
                        // becomes "[12345]".
                        via = entry.getValue().toString();
                    }
                    if (entry.getKey() != null && entry.getKey().equals("Content-Length")) {
                        contentLength = entry.getValue().toString();
                    }
                }
                String extInfo = "";
                if (!TextUtils.isEmpty(via)) {
                    // substring drops the brackets, "[12345]" becoming "12345"; several values
                    // stay comma-joined, as "a, b".
                    extInfo += "{\"Via\":" + "\"" + via.substring(1, via.length() - 1) + "\"" + "," ;
                } else {
                    // A missing header is sent as the text (null).
                    extInfo += "{\"Via\":" + "\"" + "(null)" + "\"" + "," ;
                }
                if (!TextUtils.isEmpty(contentLength)) {
                    extInfo += "\"Content-Length\":" + "\"" + contentLength.substring(1, contentLength.length() - 1) + "\"" + ",";
                } else {
                    extInfo += "\"Content-Length\":" + "\"" + "(null)" + "\"" + ",";
                }
                extInfo += "\"ip\":" + "\"" + DeviceUtil.pingHost(detail.playerFragment.getLocalVideoUrl()) + "\"" + "}";
                params.put("extInfo", extInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // detail is cast to NetworkCallback and gets the response under request code 6.
        NetworkManager.getInstance().requestWithParamsAndHeaders((NetworkCallback) detail, 6, null, ApiUrls.URL_PLAY_STATS, params, null);
    }
}
