/*
 * Sends one playback statistics report from a new background thread. It collects the device model,
 * network type, the mobile data playback setting, DNS servers, ids and play position into a string
 * map. When roomId starts with http it also fetches that URL's response headers and builds an
 * extInfo string from the Via and Content-Length headers and a ping IP. The map is posted to
 * videoCollectUrl as request id 6 with a callback that ignores the outcome. reportStatWithDefaults
 * fixes source to "1" and otherwise forwards its arguments.
 */
package com.netease.vopen.util;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.netease.vopen.app.AppSettings;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.device.DeviceInfo;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.net.NetworkUtil2;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StatReporter {

    public static void reportStat(final Context context, final String type, final String plid, final String mid,
                                  final String roomId, final int lastPlayPointTime, final String errInfo,
                                  final String contentType, final String source) {

        // Each call starts its own thread because fetching the header fields below blocks on
        // network I/O.
        new Thread() {
            @Override
            public void run() {
                super.run();

                final Map<String, String> params = new HashMap<>();

                params.put("type", type);

                String model = DeviceInfo.getModel();
                // A null or empty model is replaced by a fixed placeholder string.
                params.put("mobileVersion", TextUtils.isEmpty(model) ? "未知机型" : model);

                // "1" means Wi-Fi; "2" covers every other state, including no connection.
                if (NetworkUtil2.isWifiConnected(context)) {
                    params.put("networkType", "1");
                } else {
                    params.put("networkType", "2");
                }

                if (AppSettings.isPlay2g3g(context)) {
                    params.put("mobnetSwitch", "1");
                } else {
                    params.put("mobnetSwitch", "2");
                }


                params.put("dns", DeviceUtil.getDnsServers());

                // mid, plid and url are put even when null or empty, while the three fields below
                // are left out when empty.
                params.put("mid", mid);
                params.put("plid", plid);

                params.put("url", roomId);
                params.put("lastPlayPointTime", String.valueOf(lastPlayPointTime));

                if (!TextUtils.isEmpty(contentType)) {
                    params.put("contentType", contentType);
                }
                if (!TextUtils.isEmpty(source)) {
                    params.put("source", source);
                }
                if (!TextUtils.isEmpty(errInfo)) {
                    params.put("errInfo", errInfo);
                }

                // The http prefix also matches https URLs, so both go through the header fetch.
                if (!TextUtils.isEmpty(roomId) && roomId.startsWith("http")) {
                    try {
                        final URL url = new URL(roomId);
                        final URLConnection urlConnection = url.openConnection();
                        final Map<String, List<String>> headers;
                        try {
                            // getHeaderFields performs the request implicitly; disconnect runs in
                            // finally either way, and a failure only drops extInfo while the
                            // report is still sent.
                            headers = urlConnection.getHeaderFields();
                        } finally {
                            if (urlConnection instanceof HttpURLConnection) {
                                ((HttpURLConnection) urlConnection).disconnect();
                            }
                        }

                        String Via = "";
                        String lengthInfo = "";
                        // Header names are compared case-sensitively, and the null key that
                        // HttpURLConnection uses for the status line is skipped.
                        for (final Map.Entry<String, List<String>> header : headers.entrySet()) {
                            if (header.getKey() != null && header.getKey().equals("Via")) {
                                Via = header.getValue().toString();
                            }
                            if (header.getKey() != null && header.getKey().equals("Content-Length")) {
                                lengthInfo = header.getValue().toString();
                            }
                        }
                        // header values are List.toString() output, so the surrounding brackets are cut off
                        String extInfo = "{";
                        if (!TextUtils.isEmpty(Via)) {
                            // A Via list ["a", "b"] arrives as "[a, b]" and is written as "a, b".
                            extInfo += "\"Via\":" + "\"" + Via.substring(1, Via.length() - 1) + "\",";
                        } else {
                            // A missing header is recorded as the literal text (null) rather than
                            // being left out.
                            extInfo += "\"Via\":" + "\"" + "(null)" + "\",";
                        }
                        if (!TextUtils.isEmpty(lengthInfo)) {
                            extInfo += "\"Content-Length\":" + "\"" + lengthInfo.substring(1, lengthInfo.length() - 1) + "\",";
                        } else {
                            extInfo += "\"Content-Length\":" + "\"" + "(null)" + "\",";
                        }

                        String ip = DeviceUtil.getPingIp(roomId);
                        // Closes the object, giving the shape
                        // {"Via":"...","Content-Length":"...","ip":"..."}.
                        extInfo += "\"ip\":\"" + ip + "\"}";
                        params.put("extInfo", extInfo);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // All three callbacks are empty, so the server's answer and any failure are
                // ignored.
                NetworkCallback callback = new NetworkCallback() {
                    @Override
                    public void onPreExecute(int id) {

                    }

                    @Override
                    public void networkCallBack(int id, Bundle param, NetResponse response) {

                    }

                    @Override
                    public void onCancelled(int id) {

                    }
                };
                NetworkManager.getInstance().post(callback,
                        6, null, ApiEndpoints.videoCollectUrl, params, null);

            }
        }.start();

    }

    public static void reportStatWithDefaults(Context context, String type, String plid, String mid,
                                              String roomId, int lastPlayPointTime, String contentType, String errInfo) {
        // This signature takes contentType before errInfo and swaps them into reportStat's order,
        // adding the source "1".
        reportStat(context, type, plid, mid, roomId, lastPlayPointTime, errInfo, contentType, "1");
    }
}
