/*
 * A Volley request that delivers the body as a string decoded with the charset from the response
 * headers. Callers can supply headers, a raw string body with its own content type, or form params
 * through setParams. A raw body takes precedence over params in getBody. The success listener is
 * dropped after one delivery or on cancel, so it fires at most once.
 */
package com.netease.vopen.net.request;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.netease.vopen.util.text.StringUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class StringRequest extends Request<String> {
    private Map<String, String> params = null;
    private Response.Listener<String> listener;
    private String body;
    private String bodyContentType = "";
    private final Map<String, String> headers;

    public StringRequest(int method, String url, Map<String, String> headers, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        // Never null after construction, so getHeaders() always returns this map.
        this.headers = headers == null ? new HashMap<>() : headers;
        this.listener = listener;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers != null ? headers : super.getHeaders();
    }

    @Override
    protected void deliverResponse(String response) {
        // Nulling the listener after the first delivery means any repeated delivery is ignored.
        if (listener != null) {
            listener.onResponse(response);
            listener = null;
        }
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // Decoded with the charset that parseCharset returns for the headers, with "utf-8" passed to it.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            // The cache entry is built from the response headers. Any exception during decoding
            // becomes a ParseError, which Volley passes to the error listener.
            return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            e.printStackTrace();
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return params;
    }

    /**
     * Used by getBody only when no raw body has been set through setBody.
     */
    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {

        // With no raw body, Volley's default encodes the map returned by getParams(), which is
        // whatever setParams stored and null until then.
        if (body == null) {
            return super.getBody();
        }

        try {
            // Encoded with the name getParamsEncoding() returns. An unknown name becomes a RuntimeException.
            return body.getBytes(getParamsEncoding());
        } catch (UnsupportedEncodingException uee) {
            throw new RuntimeException("Encoding not supported: " + getParamsEncoding(), uee);
        }
    }

    @Override
    protected String getParamsEncoding() {
        return super.getParamsEncoding();
    }

    @Override
    public String getBodyContentType() {
        // The default empty bodyContentType falls back to Volley's own content type; a value set
        // through setBodyContentType overrides it.
        return StringUtils.isEmpty(bodyContentType) ? super.getBodyContentType() : bodyContentType;
    }

    public void setBodyContentType(String bodyContentType) {
        this.bodyContentType = bodyContentType;
    }

    public void setBody(String body) {
        this.body = body;
    }

    @Override
    public void cancel() {
        // Cleared before calling super, so deliverResponse delivers nothing after this call.
        listener = null;
        super.cancel();
    }
}
