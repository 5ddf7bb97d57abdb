package com.netease.vopen.net.request;

import com.netease.vopen.n.a_2;
import com.netease.vopen.n.k;
import com.netease.vopen.n.m;
import com.netease.vopen.n.n;
import com.netease.vopen.n.r;
import com.netease.vopen.n.a.g;
import com.netease.vopen.util.text.StringUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * Delivers the reply as text. It can also send a caller-set string body under its own content
 * type.
 */
public class StringRequest extends n<String> {
    private Map<String, String> params = null;
    private r.b_2<String> listener;
    private String body;
    private String bodyContentType = "";
    private final Map<String, String> headers;

    public StringRequest(int method, String url, Map<String, String> headers, r.b_2<String> listener, r.a_2 errorListener) {
        super(method, url, errorListener);
        // Never null after construction, so a() always returns this map.
        this.headers = headers == null ? new HashMap<>() : headers;
        this.listener = listener;
    }

    @Override
    public Map<String, String> a() throws a_2 {
        return headers != null ? headers : super.a();
    }

    @Override
    protected void a(String response) {
        // Delivery is at most once, because the listener is dropped after the first response.
        if (listener != null) {
            listener.a(response);
            listener = null;
        }
    }

    @Override
    protected r<String> a(k response) {
        String parsed;
        try {
            // Decoded with the charset that g.a returns for response.c, with "utf-8" passed to it.
            parsed = new String(response.b, g.a(response.c, "utf-8"));
            return r.a(parsed, g.a(response));
        } catch (Exception e) {
            e.printStackTrace();
            return r.a(new m(e));
        }
    }

    @Override
    protected Map<String, String> b() throws a_2 {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    @Override
    public byte[] c() throws a_2 {

        // Without setBody, the base class builds the body.
        if (body == null) {
            return super.c();
        }

        try {
            // Encoded with the name d() returns. An unknown name becomes a RuntimeException.
            return body.getBytes(d());
        } catch (UnsupportedEncodingException uee) {
            throw new RuntimeException("Encoding not supported: " + d(), uee);
        }
    }

    @Override
    protected String d() {
        // A null or empty value falls back to the base class value.
        return StringUtils.isEmpty(bodyContentType) ? super.d() : bodyContentType;
    }

    public void setBodyContentType(String bodyContentType) {
        this.bodyContentType = bodyContentType;
    }

    public void setBody(String body) {
        this.body = body;
    }

    @Override
    public void e() {
        // Cleared before calling super, so a(String) delivers nothing after this call.
        listener = null;
        super.e();
    }
}
