/*
 * Sends one request through OkHttp and returns the response body, or a JSON error string with an
 * empty ads list. execute2 creates fresh SSP and trace ids, builds the headers in a fixed order,
 * sends the request synchronously on the calling thread and records the status code. The getters
 * expose those values afterwards, so an instance holds the state of its latest call.
 */
package com.netease.newad.request.http;

import com.netease.newad.request.RequestParams;
import com.netease.newad.tool.AdLog;
import com.netease.newad.tool.CommonUtils;
import com.netease.newad.tool.StringUtils;
import com.netease.newad.c.AdConfig;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Same result contract as UrlConnectionExecutor: null for a blank URL, -2 on exception, and -4
 * for failure and 3xx statuses.
 */
class OkHttpExecutor implements HttpExecutor {

    private static final String TAG = UrlConnectionExecutor.class.getName();

    /**
     * May be null, in which case buildClient falls back to a client with its own timeouts.
     */
    private OkHttpClient okHttpClient;

    private String cookie;

    private String traceId;
    private String sspReqId;

    private String requestInfo;

    /**
     * Stays -1 if the call fails before a status arrives, because the exception path never assigns
     * it.
     */
    private int responseCode = -1;

    OkHttpExecutor(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient;
    }


    @Override
    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    @Override
    public void setRequestInfo(String requestInfo) {
        this.requestInfo = requestInfo;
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
        // A null or whitespace-only URL skips the request and returns null. The ids and
        // responseCode from any earlier call are left untouched.
        if (params.getUrl() != null && params.getUrl().trim().length() != 0) {
            sspReqId = CommonUtils.generateRequestId();
            // Preset before the try so that any exception, even one thrown while reading a 2xx
            // body, leaves this -2 payload as the result.
            result = "{\"result\":-2 ,\"ads\":[],\"store\":{}}";
            try {
                Request.Builder builder = new Request.Builder();
                builder.url(params.getUrl());
                // Only non-GET requests get the form content type.
                if (!params.isGet()) {
                    builder.header("Content-Type",
                            "application/x-www-form-urlencoded");
                }
                // Seeded with the params object's hash; the id is used in the log lines below.
                traceId = CommonUtils.generateRequestId(String.valueOf(params.hashCode()));
                builder.header("Charset", "UTF-8");
                builder.header("Accept", "application/json,text/plain,text/html");
                builder.header("Cache-Control", "no-cache");
                builder.header("SSP-REQ-ID", sspReqId);
                builder.header("User-Agent", AdConfig.getSdkVersion());

                // header
                Map<String, String> headers = params.getHeaders();
                // Caller headers are set after the defaults, and header() replaces an existing
                // name, so a caller can override Accept or User-Agent. Null values are skipped
                // because OkHttp rejects them.
                if (headers != null && headers.size() > 0) {
                    for (String s : headers.keySet()) {
                        String value = headers.get(s);
                        if (value != null) {
                            builder.header(s, value);
                        }
                    }
                }

                // Set last, so it replaces any Cookie entry in the caller headers.
                if (!StringUtils.isEmpty((Object) cookie)) {
                    builder.header("Cookie", cookie);
                }

                AdLog.logInfo("[AD_HTTP_NORMAL]_#REQUEST#_" + TAG
                        + "-executeHttpRequest\u65b9\u6cd5-url-"
                        + params.getUrl() + "-\u8bf7\u6c42\u4fe1\u606f-" + requestInfo
                        + "-TraceId-" + getTraceId() + "-SspReqId-" + getSspReqId());
                // With no body, post() is never called, and the builder keeps its default GET
                // method.
                if (!params.isGet()) {
                    byte[] body = params.getBody();
                    if (null != body) {
                        RequestBody requestBody = RequestBody.create(
                                MediaType.parse("application/x-www-form-urlencoded"), params.getBody());
                        builder.post(requestBody);
                    }
                }

                OkHttpClient client = buildClient();
                Response response = client.newCall(builder.build()).execute();
                int responseCode = response.code();
                this.responseCode = responseCode;
                // body().string() reads the body and closes it, so the 2xx and error branches need
                // no explicit close.
                if (responseCode >= 200 && responseCode < 300) {
                    result = response.body().string();
                } else if (responseCode >= 300 && responseCode < 400) {
                    response.close();
                    // OkHttp follows redirects by default, so only a 3xx it did not follow lands
                    // here. It is returned to the caller as -4, and the body is not read.
                    result = "{\"result\":-4 ,\"ads\":[],\"store\":{}}";
                } else {
                    // The error body is read only for the log; the caller gets the -4 payload,
                    // never the server's text.
                    String exception = response.body().string();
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
            }

        }
        return result;
    }

    /**
     * With a configured client, newBuilder().build() returns a client that shares its settings and
     * connection pool. Otherwise a fresh client uses a 45 s connect timeout and a 10 s read
     * timeout.
     */
    private OkHttpClient buildClient() {
        if (okHttpClient != null) {
            return okHttpClient.newBuilder().build();
        }
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(45000, TimeUnit.MILLISECONDS);
        builder.readTimeout(10000, TimeUnit.MILLISECONDS);
        return builder.build();
    }

    @Override
    public int getResponseCode() {
        return responseCode;
    }
}
