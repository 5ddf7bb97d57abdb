/*
 * Sends an OkHttp multipart body through Volley by building it once in setBody. getBodyContentType
 * and getBody both read that built body, so the header and the bytes come from the same object.
 * Reply bytes are decoded with the response's charset and passed to the listener, which cancel
 * clears.
 */
package com.netease.vopen.upload;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okio.Buffer;

/**
 * A multipart/form-data POST of a MultipartBody whose reply is delivered as text.
 */
public class UploadRequest extends Request<String> {
    /**
     * Set to null by cancel, so a reply arriving afterwards is dropped in deliverResponse.
     */
    private Response.Listener<String> listener;
    private Map<String, String> headers = new HashMap<String, String>();
    private okhttp3.MultipartBody body;

    public UploadRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        this.listener = listener;
    }

    public void setHeaders(Map<String, String> headers) {
        // A null map becomes an empty one, so getHeaders never returns null.
        this.headers = headers == null ? new HashMap<String, String>() : headers;
    }

    /**
     * Built once here, so the boundary of the content type is the one the body carries.
     */
    public void setBody(MultipartBody body) {
        // With no body or no parts this stays null, and the two overrides below then fall back to
        // Volley's defaults.
        this.body = body == null || body.isEmpty() ? null : body.build();
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers;
    }

    @Override
    public String getBodyContentType() {
        return body != null ? body.contentType().toString() : super.getBodyContentType();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        if (body == null) {
            return super.getBody();
        }
        try {
            // Serializes the whole body, file contents included, into memory before Volley sends
            // it.
            Buffer buffer = new Buffer();
            body.writeTo(buffer);
            return buffer.readByteArray();
        } catch (IOException e) {
            // Rethrown unchecked because getBody may only throw AuthFailureError.
            throw new RuntimeException("Multipart body not readable", e);
        }
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            // Uses the charset from the Content-Type header, or "utf-8" when the header names
            // none.
            String parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // Any decoding failure reaches the error listener as a ParseError.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(String response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    @Override
    public void cancel() {
        // Clears the listener before the base cancel, so no success callback can follow a cancel.
        listener = null;
        super.cancel();
    }
}
