/*
 * Asks a load-balancing endpoint for pull URLs and buffering rules for a stream, and blocks the
 * caller until the answer is parsed or 3 s pass. requestPullUrl stores the caller's NEGslbOutParam
 * and resets the flags under lock, posts a JSON body through ByteArrayUtils, then waits on lock.
 * parseGslbResponse, called with the response body, fills the out-param and notifies. The waiting
 * and responded flags, both guarded by lock, tie the two sides together.
 */
package com.netease.neliveplayer.proxy;

import android.content.Context;

import com.netease.neliveplayer.util.log.LogUtil;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class GslbRequester {

    public static String gslbHost = "balancer.stream.example";
    static final String tag = GslbRequester.class.getSimpleName();
    /**
     * Static, and replaced whenever requestPullUrl gets a host, so later calls with a null host
     * reuse the last host any instance used.
     */
    private static String gslbUrl = "http://" + GslbRequester.gslbHost + "/getpullurl";

    final byte[] lock = new byte[0]; // 锁
    NEGslbOutParam outParam; // 获取到gslb返回的数据
    boolean waiting; // guarded by lock
    boolean responded; // guarded by lock

    /**
     * 解析gslb返回的数据并唤醒等待的请求
     */
    static void parseGslbResponse(GslbRequester requester, String response) {
        // Fields are written only while a caller waits. responded is set and notify sent on both
        // success and parse failure, so the wait loop ends either way. Missing keys give an empty
        // requestId and null pullUrls, and tactics stays untouched without sdkParasRet.
        try {
            JSONObject json = new JSONObject(response);
            synchronized (requester.lock) {
                if (requester.waiting) {
                    requester.outParam.requestId = json.optString("requestId");
                    requester.outParam.pullUrls = json.optJSONArray("pullUrls");
                    JSONObject sdkParasRet = json.optJSONObject("sdkParasRet");
                    if (sdkParasRet != null) {
                        requester.outParam.tactics = RulesJsonParser.parseRules(sdkParasRet);
                    }
                }
                LogUtil.d(GslbRequester.tag, "gslb onHttpComplete notify");
                requester.responded = true;
                requester.lock.notify();
            }
        } catch (Exception e) {
            LogUtil.e(GslbRequester.tag, "parse gslb error: " + e.getMessage());
            synchronized (requester.lock) {
                LogUtil.d(GslbRequester.tag, "gslb onHttpComplete notify 2");
                requester.responded = true;
                requester.lock.notify();
            }
        }
    }

    /**
     * 发起http请求
     *
     * @param paramContext Context
     * @param pullUrl      直播流地址
     * @param outParam     请求结果
     */
    public final void requestPullUrl(Context paramContext, String pullUrl, NEGslbOutParam outParam, String gslbHost, String version) {
        // The caller's object is filled in place and this call blocks for up to 3 s. A response
        // after the timeout is not written into it.
        synchronized (lock) {
            this.outParam = outParam;
            waiting = true;
            responded = false;
        }
        JSONObject json = new JSONObject();
        JSONObject sdkParams = RulesJsonParser.buildRequestParams(paramContext, pullUrl);
        try {
            json.put("pullUrl", pullUrl);
            json.put("version", version + "-android");
            json.put("sdkParas", sdkParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = gslbUrl;
        if (gslbHost != null) {
            url = String.format(Locale.US, "http://%s/getpullurl", gslbHost);
            gslbUrl = url;
        }
        ByteArrayUtils http = new ByteArrayUtils("POST", url, json.toString(), new GslbResponseHandler(this));
        http.execute();
        try {
            synchronized (lock) {
                LogUtil.d(GslbRequester.tag, "gslb request wait");
                long timeout = 3000L;
                long deadline = System.currentTimeMillis() + timeout;
                long remaining = timeout;
                // responded is checked before each wait, so a response that came before this
                // thread took the lock ends the wait at once. Early wakeups wait only for the rest
                // of the 3 s: a wakeup at 1200 ms leaves 1800 ms.
                while (!responded && remaining > 0) {
                    lock.wait(remaining);
                    remaining = deadline - System.currentTimeMillis();
                }
                // Logged both when the response arrived and when time ran out.
                LogUtil.d(GslbRequester.tag, "gslb request wait timeout: " + timeout);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        } finally {
            synchronized (lock) {
                // Cleared even after an interrupt, so any later response is not written.
                waiting = false;
            }
        }
    }

}
