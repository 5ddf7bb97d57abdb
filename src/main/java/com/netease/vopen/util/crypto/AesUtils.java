package com.netease.vopen.util.crypto;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) with Base64 text; the key's UTF-8 bytes are cut or zero-padded to 16.
 */
public class AesUtils {

    /** Key of the request parameters the app encrypts (params header, token parameters). */
    static final String PARAMS_KEY = "AES_KEY_16_BYTES";

    public static String encrypt(Context context, String data) {
        return encrypt(data, PARAMS_KEY);
    }

    public static String encryptParams(String data) {
        return encrypt(data, PARAMS_KEY);
    }

    /**
     * Base64 of the cipher text, or "" when data is null or the cipher fails.
     */
    public static String encrypt(String data, String key) {
        if (data == null) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec(key));
            byte[] out = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The plain text of a Base64 cipher text, or "" when data is null; throws when it can't be
     * decrypted (callers keep the text as given then).
     */
    public static String decrypt(String data, String key) throws Exception {
        if (data == null) {
            return "";
        }
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, keySpec(key));
        byte[] out = cipher.doFinal(Base64.decode(data, Base64.NO_WRAP));
        return new String(out, StandardCharsets.UTF_8);
    }

    private static SecretKeySpec keySpec(String key) {
        byte[] bytes = Arrays.copyOf((key == null ? "" : key).getBytes(StandardCharsets.UTF_8), 16);
        return new SecretKeySpec(bytes, "AES");
    }
}
