/*
 * When the network layer calls parseResponse, a non-2xx status becomes an IOException. Per the
 * base class, that failure then reaches deliverError on the main thread. A successful body is
 * decoded to a String and passed to the success listener. Either listener may be null, in which
 * case that outcome is dropped.
 */
package com.netease.vopen.http.request;

import com.netease.vopen.http.HttpClient2;
import com.netease.vopen.http.HttpRequest;
import com.netease.vopen.http.RequestError2;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * A GET of the URL whose answer is handed on as text, decoded with the charset the answer names
 * (ISO-8859-1 when it names none).
 */
public class HttpGetRequest extends HttpRequest<String> {
    private static final Charset DEFAULT_CHARSET = Charset.forName("ISO-8859-1");

    private final HttpClient2.Listener<String> listener;
    private final HttpClient2.ErrorListener errorListener;

    public HttpGetRequest(String url, HttpClient2.Listener<String> listener, HttpClient2.ErrorListener errorListener) {
        super(url);
        this.listener = listener;
        this.errorListener = errorListener;
    }

    @Override
    public Request.Builder buildRequest(Request.Builder builder) throws IOException {
        // Only sets the method to GET; the builder already holds the URL.
        return builder.get();
    }

    @Override
    public String parseResponse(Response response) throws IOException {
        if (!response.isSuccessful()) {
            // Throwing here sends the failure down the deliverError path, e.g. a 404 arrives as a
            // RequestError2 wrapping "HTTP 404".
            throw new IOException("HTTP " + response.code());
        }
        ResponseBody body = response.body();
        if (body == null) {
            // A missing body counts as an empty success, not as an error.
            return "";
        }
        MediaType type = body.contentType();
        // OkHttp's charset(default) falls back to the default when the content type has no charset
        // parameter. "text/html; charset=utf-8" decodes as UTF-8, while "text/html" decodes as
        // ISO-8859-1.
        return new String(body.bytes(), type != null ? type.charset(DEFAULT_CHARSET) : DEFAULT_CHARSET);
    }

    @Override
    public void deliverResponse(String result) {
        if (listener != null) {
            listener.onSuccess(result);
        }
    }

    @Override
    public void deliverError(Exception error) {
        if (errorListener != null) {
            // The raw exception is wrapped, so listeners always get a RequestError2 whose cause is
            // the original failure.
            errorListener.onError(new RequestError2(error));
        }
    }
}
