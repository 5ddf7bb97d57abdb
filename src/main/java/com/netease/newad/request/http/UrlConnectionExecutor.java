/*
 * Sends one request through HttpURLConnection and returns the response body or a JSON error
 * payload with an empty ads list. The result is null for a blank URL, -2 when anything throws, and
 * -4 for 3xx and error statuses. execute2 configures the connection, connects, writes any POST
 * body and then reads the status. The getters read back the ids and the status it recorded, so an
 * instance holds the state of its latest call.
 */
package com.netease.newad.request.http;

import com.netease.newad.request.RequestParams;
import com.netease.newad.tool.AdLog;
import com.netease.newad.tool.CommonUtils;
import com.netease.newad.tool.StringUtils;
import com.netease.newad.c.AdConfig;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

class UrlConnectionExecutor implements HttpExecutor {
    private static final String TAG = UrlConnectionExecutor.class.getName();

    /**
     * Stays -1 when an exception occurs before getResponseCode returns.
     */
    private int responseCode = -1;
    private String cookie;
    private String requestInfo;

    private String traceId;
    private String sspReqId;

    @Override
    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    @Override
    public void setRequestInfo(String info) {
        this.requestInfo = info;
    }

    @Override
    public String getTraceId() {
        return traceId;
    }

    @Override
    public String getSspReqId() {
        return sspReqId;
    }

    @Override
    public String execute2(RequestParams params) {
        String result = null;
        // A null or whitespace-only URL returns null without touching the stored ids or status.
        if (params.getUrl() != null && params.getUrl().trim().length() != 0) {
            HttpURLConnection connection = null;
            sspReqId = CommonUtils.generateRequestId();
            // Set before the try so any exception, including a failure while reading the body,
            // yields -2.
            result = "{\"result\":-2 ,\"ads\":[],\"store\":{}}";
            try {
                URL url = new URL(params.getUrl());
                if (StringUtils.isHttps(params.getUrl())) {
                    connection = (HttpsURLConnection) url.openConnection();
                } else {
                    connection = (HttpURLConnection) url.openConnection();
                }
                if (params.isGet()) {
                    connection.setRequestMethod("GET");
                } else {
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Content-Type",
                            "application/x-www-form-urlencoded");
                    // doOutput must be enabled before getOutputStream is used for the POST body;
                    // GET keeps the defaults.
                    connection.setDoInput(true);
                    connection.setDoOutput(true);
                }
                // Seeded with the connection's hash and sent as the X-NR-Trace-Id header next to
                // SSP-REQ-ID.
                traceId=CommonUtils.generateRequestId(String.valueOf(connection.hashCode()));
                connection.setRequestProperty("Charset", "UTF-8");
                connection.setRequestProperty("Accept", "application/json,text/plain,text/html");
                connection.setRequestProperty("Cache-Control", "no-cache");
                connection.setRequestProperty("X-NR-Trace-Id", traceId);
                connection.setRequestProperty("SSP-REQ-ID", sspReqId);
                connection.setRequestProperty("User-Agent", AdConfig.getSdkVersion());
                connection.setAllowUserInteraction(true);
                // Redirects are followed automatically, but HttpURLConnection does not follow one
                // that switches between http and https, so such a 3xx reaches the branch below.
                connection.setInstanceFollowRedirects(true);
                connection.setUseCaches(false);
                // Both values are in milliseconds: 45 s to connect and 10 s per read, the same as
                // OkHttpExecutor's fallback client.
                connection.setConnectTimeout(45000);
                connection.setReadTimeout(10000);

                //http header
                Map<String, String> headers = params.getHeaders();

                // Applied after the defaults, and setRequestProperty replaces an existing value,
                // so caller headers override the defaults. Null values are passed on here, unlike
                // the OkHttp path.
                if (headers != null && headers.size() > 0) {
                    Iterator<String> keys = headers.keySet().iterator();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        connection.setRequestProperty(key, headers.get(key));
                    }
                }

                // Set after the caller headers, so it overrides any Cookie entry they contain.
                if (!StringUtils.isEmpty((Object) cookie)) {
                    connection.setRequestProperty("Cookie", cookie);
                }

                // Every request property has to be set before connect(); setting one afterwards
                // throws IllegalStateException.
                connection.connect();
                AdLog.logInfo("[AD_HTTP_NORMAL]_#REQUEST#_" + TAG
                        + "-executeHttpRequest\u65b9\u6cd5-url-"
                        + params.getUrl() + "-\u8bf7\u6c42\u4fe1\u606f-" + requestInfo
                        + "-TraceId-" + getTraceId() + "-SspReqId-" + getSspReqId());
                // The body is written after connect(); with no body, the POST is sent empty.
                if (!params.isGet()) {
                    byte[] body = params.getBody();
                    if (null != body) {
                        OutputStream out = connection.getOutputStream();
                        out.write(params.getBody());
                        out.flush();
                        out.close();
                    }
                }

                int responseCode = connection.getResponseCode();
                this.responseCode = responseCode;
                if (responseCode >= 200 && responseCode < 300) {
                    result = StringUtils.readStream(connection.getInputStream());
                } else if (responseCode >= 300 && responseCode < 400) {
                    // Any 3xx status reaching here is returned to the caller as -4, and the
                    // response body is not read.
                    result = "{\"result\":-4 ,\"ads\":[],\"store\":{}}";
                } else {
                    // The error stream is read only for the log; the caller receives the -4
                    // payload.
                    String exception = StringUtils.readStream(connection.getErrorStream());
                    result = "{\"result\":-4 ,\"ads\":[],\"store\":{}}";

                    AdLog.logError("[AD_HTTP_NORMAL]_#RESPONSE#_" + TAG
                            + "-executeHttpRequest\u65b9\u6cd5-url-" + params.getUrl()
                            + "-responseCode-" + responseCode + "-\u8bf7\u6c42\u4fe1\u606f-" + requestInfo
                            + "-TraceId-" + getTraceId() + "-SspReqId-" + getSspReqId() + "-exception-" + exception);
                }
            } catch (Exception e) {
                AdLog.logError("[AD_HTTP_NORMAL]_-#\u8bf7\u6c42#" + TAG
                        + "-executeHttpRequest\u65b9\u6cd5-url-" + params.getUrl()
                        + "-\u8bf7\u6c42\u4fe1\u606f-" + requestInfo + "-TraceId-" + getTraceId()
                        + "-SspReqId-" + getSspReqId() + "-exception-" + e.getMessage());
            } finally {
                // Runs on success, on an error status and on an exception alike. connection is
                // still null if new URL or openConnection threw.
                if (!StringUtils.isEmpty(connection)) {
                    connection.disconnect();
                }
            }
        }
        return result;
    }

    @Override
    public int getResponseCode() {
        return responseCode;
    }
}
