/*
 * Uploads a multipart body through HttpRequest and turns the outcome into TransactionListener
 * calls. setMultipartBody must run before the request executes, because buildRequest refuses a
 * missing or empty body. parseResponse records the HTTP status, which deliverError then uses to
 * choose between the two error codes.
 */
package com.netease.vopen.request;

import com.netease.vopen.http.HttpRequest;
import com.netease.vopen.net.callback.TransactionListener;
import com.netease.vopen.upload.MultipartBody;

import java.io.FileNotFoundException;
import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Posts a multipart body and reports to a TransactionListener: the answer text as a success
 * (result type 2097153), or a network error (1122305) / server error (1048585, HTTP error status).
 * Request type 21: a CommentListener gets onStringLoaded / onPostCommentError.
 */
public class FileUploadRequest extends HttpRequest<String> {
    public static final int REQUEST_TYPE = 21;

    private final TransactionListener listener;
    private MultipartBody multipartBody;
    /**
     * Last status code seen by parseResponse. It stays 0 until a response arrives, so a failure
     * before any response is reported as a network error.
     */
    private int httpStatus;

    public FileUploadRequest(String url, TransactionListener listener) {
        super(url);
        this.listener = listener;
    }

    public void setMultipartBody(MultipartBody multipartBody) {
        this.multipartBody = multipartBody;
    }

    @Override
    public Request.Builder buildRequest(Request.Builder builder) throws IOException {
        // An empty upload fails here with an IOException subclass, before any network call is
        // made.
        if (multipartBody == null || multipartBody.isEmpty()) {
            throw new FileNotFoundException("nothing to upload");
        }
        return builder.post(multipartBody.build());
    }

    @Override
    public String parseResponse(Response response) throws IOException {
        // Stored before the success check so deliverError can tell server errors from network
        // ones. A 500 gives code 1048585, while a 302 is not successful but stays under 400 and is
        // reported as 1122305.
        httpStatus = response.code();
        if (!response.isSuccessful()) {
            throw new IOException("HTTP " + httpStatus);
        }
        ResponseBody body = response.body();
        return body == null ? "" : body.string();
    }

    @Override
    public void deliverResponse(String result) {
        if (listener != null) {
            listener.onSuccess(2097153, REQUEST_TYPE, getTransactionId(), result);
        }
    }

    @Override
    public void deliverError(Exception error) {
        if (listener != null) {
            listener.onError(httpStatus >= 400 ? 1048585 : 1122305, REQUEST_TYPE, getTransactionId(), null);
        }
    }
}
