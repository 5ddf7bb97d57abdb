package com.netease.ad.net;

import com.netease.ad.util.Base64Coder;
import com.netease.ad.util.GzipUtil;

/**
 * Packs a parameter string for a request URL: Base64 of its UTF-8 bytes, gzipped first when
 * compress is set. Returns "" for null or on failure.
 */
public class DataCipher {
    public static String encrypt(String text, boolean compress) {
        if (text == null) {
            return "";
        }
        try {
            byte[] data = compress ? GzipUtil.compress(text) : text.getBytes("utf-8");
            return data == null ? "" : Base64Coder.encode(data);
        } catch (Exception e) {
            return "";
        }
    }
}
