package com.netease.vopen.util;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Turns a token kept in its encoded (Base64) form back into plain text.
 */
public class StringCodecUtil {

    /** "" when the input is empty or not Base64. */
    public static String convert(String encoded) {
        if (TextUtils.isEmpty(encoded)) {
            return "";
        }
        try {
            return new String(Base64.decode(encoded, Base64.NO_WRAP), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
