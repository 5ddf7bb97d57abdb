/*
 * Hashes text as a UTF-8 MD5 digest written out as 32 lower-case hex characters; hashString and
 * hash route to md5(String).
 */
package com.netease.vopen.util.hash;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {

    /**
     * Lower-case hex MD5 of the bytes; "" if MD5 is not available.
     */
    public static String md5(byte[] bytes) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Masking gives 0 to 255, so each byte prints as exactly two hex digits, e.g. byte
                // -1 gives "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

    public static String md5(String text) {
        // Null is hashed as "", so md5(null) and md5("") give the same result.
        return md5((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A file-name-safe hash of the text (its MD5).
     */
    public static String hashString(String text) {
        return md5(text);
    }

    public static String hash(String text) {
        return hashString(text);
    }
}
