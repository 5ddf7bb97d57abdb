/*
 * Each instance holds one request's method, url, optional body and callback. execute starts a new
 * thread running a RequestNotifier built around this instance. performRequest does the blocking
 * work. It ends by calling onHttpResponse with the body decoded as UTF-8 when the status is 200,
 * or onHttpError otherwise. Callbacks run on whichever thread calls performRequest.
 */
package com.netease.neliveplayer.proxy;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One HTTP request of the player's proxy (the balancer and rules requests): sent on its own thread,
 * the answer's body or the error goes to the callback.
 */
public class ByteArrayUtils {

    public interface GslbCallback {
        void onHttpError(String errorMessage);

        void onHttpResponse(String result);
    }

    private final String method;
    private final String url;
    private final String body;
    private final GslbCallback callback;

    public ByteArrayUtils(String method, String url, String body, GslbCallback callback) {
        this.method = method;
        this.url = url;
        this.body = body;
        this.callback = callback;
    }

    public final void execute() {
        new Thread(new RequestNotifier(this)).start();
    }

    final void performRequest() {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            // Connect and read each time out after 3 seconds; a timeout lands in the catch and is
            // reported as an error.
            conn.setConnectTimeout(3000);
            conn.setReadTimeout(3000);
            // A null body sends no payload and no Content-Type; a non-null one is written as UTF-8
            // JSON before the status is read, because reading the response code completes the
            // request.
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json");
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            int code = conn.getResponseCode();
            // Any status other than 200, including other 2xx codes such as 204, is reported as an
            // error text like "http code 404".
            if (code != HttpURLConnection.HTTP_OK) {
                callback.onHttpError("http code " + code);
                return;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1; ) {
                bytes.write(buf, 0, n);
            }
            in.close();
            callback.onHttpResponse(bytes.toString("UTF-8"));
        } catch (Exception e) {
            // String.valueOf turns a null exception message into the text "null", so this call
            // never passes null.
            callback.onHttpError(String.valueOf(e.getMessage()));
        } finally {
            if (conn != null) {
                // Runs on every path, including the early return for a non-200 status.
                conn.disconnect();
            }
        }
    }
}
