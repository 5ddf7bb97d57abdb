/*
 * Computes an HMAC-SHA1 of a string under a string key, with both encoded in the given charset
 * (UTF-8 when empty), and returns it as 40 lowercase hex characters. The upper-case variant wraps
 * the same computation. A null value, an empty key, or any crypto or encoding failure yields the
 * input value unchanged.
 */
package com.netease.net.util;

import android.text.TextUtils;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**签名工具
 */
public class HmacSha1Util {
	
    private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
	
	public static String hmacSha1(String value, String encryptKey,
			String encode) {
        String result = value;
        // Both the null value and an empty key return the value as is, so callers can receive null
        // back.
        if (value == null || TextUtils.isEmpty(encryptKey)) {
            return result;
        }
        if(TextUtils.isEmpty(encode))
        	encode="UTF-8";
        try {
            String type = "HmacSHA1";
            Mac mac = Mac.getInstance(type);
            SecretKeySpec secret = new SecretKeySpec(encryptKey.getBytes(encode), type);
            mac.init(secret);
            // SHA-1 gives 20 bytes, which become 40 hex characters.
            byte[] digest = mac.doFinal(value.getBytes(encode));
            StringBuffer sb = new StringBuffer();
            for (byte b : digest) {
                sb.append(toHex(b));
            }
            result = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
	}
	
	/**
	 * 返回签大写签名
	 */
	public static String hmacSha1Upper(String value, String encryptKey,
			String encode) {
		String result = value;
		if (value == null || TextUtils.isEmpty(encryptKey)) {
			return result;
		}
		if(TextUtils.isEmpty(encode))
			encode="UTF-8";
		try {
			result = hmacSha1(value, encryptKey, encode).toUpperCase();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	private static String toHex(byte b) {
		String temp="";
        try {
            // The mask after the shift is needed because the byte is sign-extended. For
            // (byte)0xAB, which is -85, >>>4 gives 0x0FFFFFFA, masked to 0xA, giving 'a'; the low
            // nibble 0xB gives 'b'.
            char[] buf = new char[] { HEX_DIGITS[b >>> 4 & 0x0F], HEX_DIGITS[b & 0x0F] };
            String s = new String(buf);
            temp = s;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return temp;
    }
	
}
