/*
 * HTTP helpers built on HttpURLConnection. openConnection sets up every connection with 7000 ms
 * timeouts, the method and the headers, and can bind it to a given Network. post sends a UTF-8
 * body and returns the response text. The GET paths report their outcome through HttpCallback:
 * doGetRequest runs doGet on a new thread, and requestWithParams encrypts its data into the query
 * string before calling doGetRequest. switchNetworkAndRequest first tries to obtain a cellular
 * route and then runs doGet over it. On API 21+ it uses requestNetwork with a 5000 ms timer, and a
 * shared flag decides whether the request or the timeout wins; below 21 it polls the HIPRI mobile
 * state and requests a route to the host.
 */
package com.netease.nis.quick_pass_libary.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.netease.mam.agent.android.instrumentation.HttpInstrumentation;
import com.netease.nis.quick_pass_libary.utils.urs.EncryptUtil;
import com.netease.nis.quick_pass_libary.utils.urs.RequestUtil;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * http请求
 */
@Keep
public class HttpUtil {
    /**
     * GET outcome receiver. onSuccess gets the body of a 200 response. onFailure gets one of the
     * codes used here: -2 when requestWithParams fails before sending, 10000 for an unexpected
     * status, 10001 for an IOException, 10002 when no connection could be opened, 10004 when the
     * cellular switch failed. It runs on whichever thread ran the request.
     */
    public interface HttpCallback {
        void onSuccess(String res);

        void onFailure(int code, String err);
    }

    /**
     * Shared empty map that the two-argument doGetRequest passes as headers, so those requests
     * carry only the Keep-Alive header.
     */
    public static final Map<String, Object> defaultParams = new HashMap<>(0);

    public static final Network defaultNetwork = null;

    /**
     * 发送post请求
     */
    public static String post(String urlPath, String json, Network network, final Map<String, Object> headers) {
        // Stays an empty string when openConnection returns null, so no request is made and no
        // exception is thrown in that case.
        String res = "";
        HttpURLConnection uc = openConnection(urlPath, "POST", network, headers);
        if (uc != null) {
            try {
                OutputStream out;
                out = new BufferedOutputStream(uc.getOutputStream());
                try {
                    byte[] buf = json.getBytes("UTF-8");
                    out.write(buf, 0, buf.length);
                    out.flush();
                } catch (IOException e) {
                    throw e;
                } finally {
                    // The body must be fully written and the stream closed before getResponseCode,
                    // which completes the request and reads the status line.
                    out.close();
                }
                int code = uc.getResponseCode();
                // Any status other than 200 becomes an IOException and is handled below like a
                // write or read failure.
                if (code != HttpURLConnection.HTTP_OK) {
                    throw new IOException("Response status code is invalid " + uc.getResponseCode());
                }
                res = RequestUtil.readStream(uc.getInputStream(), "utf-8");
            } catch (IOException e) {
                Logger.log("Post request error:%s", e);
                // Rethrows the original IOException unchecked, so callers receive a checked
                // exception that post does not declare.
                throw HttpUtil.<RuntimeException>sneakyThrow(e);
            } finally {
                // Runs on every path, including the rethrow, so the connection is always released
                // once opened.
                uc.disconnect();
            }
        }
        return res;
    }

    /**
     * 切换成流量请求
     */
    public static void switchNetworkAndRequest(final Context ctx, final String url, final HttpCallback callback, final Map<String, Object> headers) {
        // Does not return a result; success or failure is reported only through the callback.
        final ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // 5.0及以上使用NetworkRequest请求蜂窝网络
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Logger.log("sdk ver 大于21");
            final NetworkRequest.Builder mNetworkRequestBuilder2 = new NetworkRequest.Builder();
            mNetworkRequestBuilder2.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            mNetworkRequestBuilder2.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
            NetworkRequest mNetworkRequest = mNetworkRequestBuilder2.build();

            // A one-element array lets both anonymous classes change the flag. Locking on it
            // ensures only the first of onAvailable and the timeout acts. For example, if the
            // network arrives at 4.9 s, onAvailable sets the flag, and the timer task that fires
            // at 5 s sees true and returns.
            final boolean[] requested = {false};
            final Timer timer = new Timer();
            final ConnectivityManager.NetworkCallback mNetworkCallback = new ConnectivityManager.NetworkCallback() {
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void onAvailable(Network network) {
                    super.onAvailable(network);
                    Logger.log("切换网络成功");
                    // Stops the pending timeout; purge drops the cancelled task from the timer
                    // queue.
                    timer.cancel();
                    timer.purge();
                    boolean first;
                    synchronized (requested) {
                        first = !requested[0];
                        requested[0] = true;
                    }
                    if (first) {
                        // Runs synchronously on the callback's thread, with the connection bound
                        // to the cellular network that was granted.
                        doGet(url, callback, network, headers);
                    }
                    // Releases the network request, so onAvailable is not called again for it.
                    cm.unregisterNetworkCallback(this);
                }
            };
            cm.requestNetwork(mNetworkRequest, mNetworkCallback);
            // The timeout is 5000 ms after the request starts.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    synchronized (requested) {
                        if (requested[0]) {
                            return;
                        }
                        requested[0] = true;
                    }
                    // Releases the cellular request before reporting failure.
                    cm.unregisterNetworkCallback(mNetworkCallback);
                    final int switchToCellularTimeout = 10004;
                    callback.onFailure(switchToCellularTimeout, "当前状态为wifi和数据流量同时开启，切换到数据流量超时，请重试");
                }
            }, 5000);
        } else { // 小于5.0
            Logger.log("sdk ver 小于21");
            // Runs synchronously on the caller's thread, so this call can block for several
            // seconds.
            boolean isSwitch = false;
            try {
                // Invoked through reflection; the result is only logged and does not affect the
                // outcome.
                Object res = ReflectUtil.invoke(cm, "startUsingNetworkFeature",
                        ConnectivityManager.TYPE_MOBILE, "enableHIPRI");
                Logger.log("startUsingNetworkFeature:%s", res);
                int cur = 0;
                // Polls at most 20 times, 300 ms apart, about 6 s in all. It leaves early once
                // HIPRI is CONNECTED, but continues to the route request even if that never
                // happens. A null NetworkInfo throws inside the try, which leaves isSwitch false.
                while (cur < 20) {
                    NetworkInfo.State state = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE_HIPRI)
                            .getState();
                    if (state.compareTo(NetworkInfo.State.CONNECTED) == 0) {
                        break;
                    }
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException ie) {
                    }
                    cur++;
                }
                // The host of url is resolved to an address and turned into an int, the form
                // requestRouteToHost takes.
                byte[] ip_byte_arr = Logger.resolveHost(url);
                int ip_int = Logger.ipToInt(ip_byte_arr);
                isSwitch = cm.requestRouteToHost(ConnectivityManager.TYPE_MOBILE_HIPRI, ip_int);
                // The reflective call overwrites the first result, so only its answer decides. A
                // null return fails on unboxing and is caught.
                isSwitch = (Boolean) ReflectUtil.invoke(cm, "requestRouteToHost",
                        ConnectivityManager.TYPE_MOBILE_HIPRI, ip_int);
            } catch (Exception e) {

            }
            // Any exception above, from reflection, resolution or a cast, leaves isSwitch false
            // and ends in code 10004.
            if (isSwitch) {
                Logger.log("网络切换成功");
                // A null network means the default connection; routing relies on the HIPRI route
                // requested above.
                doGet(url, callback, null, headers);
            } else {
                final int switchToCellularTimeout = 10004;
                callback.onFailure(switchToCellularTimeout, "当前状态为wifi和数据流量同时开启，切换到数据流量超时,请重试");
                Logger.log("当前状态为wifi和数据流量同时开启，切换到数据流量失败,系统API<21");
            }
        }
    }

    /**
     * 发送请求
     */
    public static void requestWithParams(String url, String id, String key, Map data, final HttpCallback callback, Map<String, Object> headers) {
        // Failures while building the request are reported as -2. Failures of the request itself
        // arrive later, on the worker thread, with doGet's codes.
        try {
            String dataJson = RequestUtil.toJson(data);
            String params = EncryptUtil.encrypt(dataJson, key);
            // Mutates the caller's map: all original entries are replaced by id and params. For
            // example, {"a":1} becomes {"id": id, "params": encrypted JSON of {"a":1}}.
            data.clear();
            data.put("id", id);
            data.put("params", params);
            url = RequestUtil.appendQuery(url, data);
            doGetRequest(url, callback, headers);
        } catch (Throwable e) {
            if (callback != null) {
                callback.onFailure(-2, e.toString());
            }
        }
    }

    private static void setHeaders(HttpURLConnection uc, final Map<String, Object> headers) {
        // Keep-Alive is set first. Caller headers are added with addRequestProperty, so a caller
        // "connection" value is added alongside it rather than replacing it. Null header values
        // are sent as empty strings.
        uc.setRequestProperty("connection", "Keep-Alive");
        if (headers != null) {
            for (Map.Entry<String, Object> e : headers.entrySet()) {
                uc.addRequestProperty(e.getKey(), e.getValue() == null ? "" : e.getValue().toString());
            }
        }
    }

    /**
     * Returns a configured but unconnected connection, or null when anything fails, such as a
     * malformed URL or a null connection.
     */
    private static HttpURLConnection openConnection(String urlPath, String method, Network network, final Map<String, Object> headers) {
        try {
            HttpURLConnection uc = null;
            URL url = new URL(urlPath);
            if (network != null) {
                // A given network is used only from API 21 on. Otherwise uc stays null, the next
                // call throws, and the method returns null.
                if (Build.VERSION.SDK_INT >= 21) {
                    uc = (HttpURLConnection) network.openConnection(url);
                }
            } else {
                uc = (HttpURLConnection) HttpInstrumentation.openConnection((URL) url);
            }
            // The connect timeout and the read timeout are each 7000 ms.
            uc.setConnectTimeout(7000);
            uc.setReadTimeout(7000);
            uc.setRequestMethod(method);
            uc.setDoInput(true);
            // Output is enabled only for POST, since only POST writes a body.
            if (method.equals("POST")) {
                uc.setDoOutput(true);
            } else if (method.equals("GET")) {
                uc.setDoOutput(false);
            }
            uc.setUseCaches(false);
            // HttpURLConnection follows same-protocol redirects itself; redirects it hands back,
            // such as between http and https, reach doGet's 302 branch.
            uc.setInstanceFollowRedirects(true);
            setHeaders(uc, headers);
            return uc;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Synchronous GET that reports each outcome through callback, which must be non-null. The
     * connection is bound to network when one is given.
     */
    private static void doGet(String urlPath, HttpCallback callback, Network network, final Map<String, Object> headers) {
        HttpURLConnection uc = openConnection(urlPath, "GET", network, headers);
        if (uc != null) {
            try {
                uc.connect();
                switch (uc.getResponseCode()) {
                    case 200:
                        String json = RequestUtil.readStream(uc.getInputStream(), "utf-8");
                        callback.onSuccess(json);
                        break;
                    case 302:
                        // Repeats the whole GET at Location with the same network and headers. A
                        // relative Location such as "/next" fails in new URL, so openConnection
                        // returns null and the result is 10002.
                        String location = uc.getHeaderField("Location");
                        if (!TextUtils.isEmpty(location)) {
                            doGet(location, callback, network, headers);
                        } else {
                            final int responseCodeAbnormal = 10000;
                            callback.onFailure(responseCodeAbnormal, "Http状态码异常:" + uc.getResponseCode());
                        }
                        break;
                    default:
                        final int responseCodeAbnormal = 10000;
                        callback.onFailure(responseCodeAbnormal, "Http状态码异常:" + uc.getResponseCode());
                        break;
                }
            } catch (IOException e) {
                Logger.log(e.toString());
                // Any IOException from connect, the status read or the body read ends as code
                // 10001.
                final int networkException = 10001;
                callback.onFailure(networkException, "网络请求出现异常" + e.toString());
            } finally {
                // Runs after every outcome once a connection was opened, including after a
                // redirect has been followed.
                uc.disconnect();
            }
        } else {
            // Reached when openConnection returned null, for example for a malformed URL or a null
            // connection.
            final int connectFailed = 10002;
            callback.onFailure(connectFailed, "与服务端网络建立连接失败");
            Logger.log("与服务端网络建立连接失败");
        }
    }

    /**
     * 发送get请求
     */
    @Keep
    public static void doGetRequest(final String url, final HttpCallback callback) {
        doGetRequest(url, callback, defaultParams);
    }

    /**
     * 发送http请求
     */
    @Keep
    public static void doGetRequest(final String url, final HttpCallback callback, final Map<String, Object> headers) {
        // Each call starts a new thread, and the callback runs on it.
        new Thread() {
            @Override
            public void run() {
                Logger.log("request url:" + url);
                doGet(url, callback, null, headers);
            }
        }.start();
    }

    // 重新抛出受检异常而无需在方法签名中声明
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the throwable is thrown unchanged. The RuntimeException
        // return type lets callers write "throw sneakyThrow(e)" and satisfy the compiler.
        throw (T) thrown;
    }

}
