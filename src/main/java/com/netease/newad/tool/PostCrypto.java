/*
 * Prepares request payloads in two ways. getPostData builds a 24-byte Triple DES key from three
 * 8-byte arrays: this class's key, HttpExecutor.KEY and RequestParams.XOR_KEY. It transforms that
 * key with RequestParams.xorEncode using the current millisecond string, encrypts the UTF-8 body,
 * and returns "data=<urlencoded Base642>&stamp=<millis>". aesEncrypt encrypts a JSON string with
 * AES/ECB/PKCS5Padding under a key produced by CommonUtils.decodeKey, gzips it first when asked,
 * and returns Base64 text.
 */
package com.netease.newad.tool;

import android.util.Base64;

import com.netease.newad.request.RequestParams;
import com.netease.newad.request.http.HttpExecutor;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class PostCrypto {
    static Random random = new Random();

    // placeholder key bytes
    public static byte[] key = {0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * Returns null when anything throws, including a null str, because the getBytes call sits
     * inside the try.
     */
    public static String getPostData(String str) {
        TripleDes c = new TripleDes();
        byte[][] keys = new byte[3][8];
        long current = System.currentTimeMillis();
        String strTime = "" + current;

        String fcker = "";
        int size = Math.abs(random.nextInt()) % 8 + 8;
        for (int i = 0; i < size; i++) {
            fcker += Math.abs(random.nextInt()) % 10;
        }
        byte[] baseKey = new byte[24];

        // baseKey layout: bytes 0 to 7 hold this class's key, bytes 8 to 15 hold HttpExecutor.KEY,
        // and bytes 16 to 23 hold RequestParams.XOR_KEY. Each source needs at least 8 bytes or
        // arraycopy throws.
        System.arraycopy(key, 0, baseKey, 0, 8);
        System.arraycopy(HttpExecutor.KEY, 0, baseKey, 8, 8);
        System.arraycopy(RequestParams.XOR_KEY, 0, baseKey, 16, 8);
        // the time-derived 24-byte key is split into three 8-byte keys
        byte[] resKey = RequestParams.xorEncode(baseKey, strTime);
        System.arraycopy(resKey, 0, keys[0], 0, 8);
        System.arraycopy(resKey, 8, keys[1], 0, 8);
        System.arraycopy(resKey, 16, keys[2], 0, 8);

        try {
            byte[] bs = str.getBytes("utf-8");
            // The stamp is the same millisecond string that was fed to xorEncode, so the key
            // derivation and the sent stamp always match.
            return "data=" + URLEncoder.encode(Base642.encode(c.encrypt(keys[0], keys[1], keys[2], bs))) + "&stamp=" + strTime;
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        } catch (Exception e) {
            AdLog.logError("getPostData exception:" + e.getLocalizedMessage(), e);
        }
        return null;
    }

    private static byte[] getAesKey() {
        // placeholder key bytes
        byte[] kk = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        // Builds a new 16-byte AES-128 key on each call by decoding kk through
        // CommonUtils.decodeKey.
        byte[] keyb = new byte[16];
        CommonUtils.decodeKey(kk, keyb, 16);
        return keyb;
    }

    public static String aesEncrypt(String jsonStr, boolean dozip) {
        // Returns null for null or empty input and for any encryption or compression failure.
        if (jsonStr != null && jsonStr.length() != 0) {
            try {
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                SecretKeySpec keySpec = new SecretKeySpec(getAesKey(), "AES");
                cipher.init(Cipher.ENCRYPT_MODE, keySpec);
                byte[] data;
                // When dozip is set, the JSON is gzipped by GzipUtil before encryption. Otherwise
                // its UTF-8 bytes are encrypted directly.
                if (dozip) {
                    data = cipher.doFinal(GzipUtil.compress(jsonStr));
                } else {
                    data = cipher.doFinal(jsonStr.getBytes("utf-8"));
                }
                return Base64.encodeToString(data, Base64.NO_WRAP);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
