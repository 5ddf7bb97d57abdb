/*
 * URL-encodes a value as UTF-8 form data. Null is encoded as an empty string, and spaces become
 * '+'.
 */
package com.netease.newad.tool;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class EncodeUtil {

    public static String urlEncode(String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(value == null ? "" : value, "utf-8");
    }
}
