package com.netease.vopen.net.json;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** A value made fit for a url's query (UTF-8 url encoding). */
public class ParamEncoder {
    public static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
