package com.netease.vopen.util.codec;

import android.util.Base64;

/**
 * Base64 of raw bytes, one line (no wraps), as the comment token strings are built from it.
 */
public class Base64Utils {

    public static byte[] encode(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }
}
