/*
 * A subclass supplies createRequest and parseResponse, and start stores the listener and runs the
 * task on AsyncTask's shared thread pool. doInBackground opens one HttpURLConnection for the
 * request, and onPostExecute passes the result, success or failure, to that listener. The response
 * field keeps the HTTP status code last read. An AsyncTask runs only once, so each requester
 * object sends one request.
 */
package com.netease.ad.net;

import android.os.AsyncTask;

import com.netease.ad.http.request.HttpRequest;
import com.netease.ad.result.BaseResult;
import com.netease.ad.util.AdLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Base of the ad SDK requests: sends the request that createRequest builds on a background thread,
 * hands the answer to parseResponse and reports the result to the listener on the main thread.
 * A request that cannot be sent ends with status -2 (network error), an HTTP error with -3.
 */
public abstract class AdRequester extends AsyncTask<HttpRequest, Integer, BaseResult> {

    public static class Response {
        /**
         * Stays -1 when the connection fails before a response code is read.
         */
        public int statusCode = -1;
    }

    protected ResultListener listener = null;
    protected Response response = new Response();

    abstract HttpRequest createRequest();

    abstract BaseResult parseResponse(InputStream input);

    public void start(ResultListener listener) {
        this.listener = listener;
        try {
            // createRequest runs on the calling thread. If it throws, or executeOnExecutor throws
            // (a second start on the same object does), the listener hears status -2 at once on
            // this thread, not through onPostExecute.
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, createRequest());
        } catch (Exception e) {
            AdLog.exception("AdRequester start error.", e);
            BaseResult result = new BaseResult(e);
            result.status = -2;
            if (listener != null) {
                listener.onResult(result);
            }
        }
    }

    public void request(ResultListener listener) {
        start(listener);
    }

    @Override
    protected BaseResult doInBackground(HttpRequest... params) {
        // A missing request or an empty URL is reported as a network error (-2) without opening a
        // connection.
        if (params == null || params.length == 0 || params[0] == null || params[0].getUrl() == null
                || params[0].getUrl().length() == 0) {
            BaseResult result = new BaseResult(new AdRequestException("no request url"));
            result.status = -2;
            return result;
        }
        HttpRequest request = params[0];
        HttpURLConnection conn = null;
        InputStream input = null;
        try {
            conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setDoInput(true);
            // The body is read for both methods but only written for a POST. A POST with no body
            // and no params writes nothing.
            byte[] body = request.getBody();
            if (request.isPost()) {
                conn.setRequestMethod("POST");
                if (body != null) {
                    conn.setDoOutput(true);
                    OutputStream out = conn.getOutputStream();
                    out.write(body);
                    out.close();
                }
            }
            // getResponseCode sends the request and waits up to the 15 s timeouts. Any code but
            // 200, including other 2xx codes, ends with -3.
            response.statusCode = conn.getResponseCode();
            if (response.statusCode != HttpURLConnection.HTTP_OK) {
                BaseResult result = new BaseResult(new AdRequestException("http " + response.statusCode));
                result.status = -3;
                return result;
            }
            input = conn.getInputStream();
            // The stream is closed in finally right after this returns, so parseResponse must read
            // all it needs before returning.
            return parseResponse(input);
        } catch (IOException e) {
            AdLog.log("AdRequester request failed: " + request.getUrl(), e);
            BaseResult result = new BaseResult(e);
            result.status = -2;
            return result;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(BaseResult result) {
        // Runs on the main thread, so the listener may touch views.
        if (listener != null) {
            listener.onResult(result);
        }
    }
}
