/*
 * Returns the MD5 of a string's bytes, in the platform default charset, as 32 lowercase hex
 * characters, or an empty string if hashing throws.
 */
package com.netease.vopen.core.log.util;

import java.security.MessageDigest;

public class Md5Helper {

    public static String md5(String content) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(content.getBytes());
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                // Masking turns a signed byte such as -1 into 255, giving "ff" rather than
                // "ffffffff".
                String nextHex = Integer.toHexString(b & 0xFF);
                // Values below 0x10 give one digit, e.g. 0x0a gives "a", so a leading 0 keeps
                // every byte at two characters.
                if (nextHex.length() < 2) {
                    hex.append(0);
                }
                hex.append(nextHex);
            }
            return hex.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
