package com.netease.vopen.util.crypto;

import android.content.Context;

/**
 * Encrypts token and post parameters before they are sent (AES, see AesUtils).
 */
public class TokenEncryptor {

    public static String encrypt(Context context, String params) {
        return AesUtils.encrypt(context, params);
    }

    public static String encrypt(String data, String key) {
        return AesUtils.encrypt(data, key);
    }

    public static String decrypt(String data, String key) throws Exception {
        return AesUtils.decrypt(data, key);
    }
}
