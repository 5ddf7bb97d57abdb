package com.netease.newad.tool;

import android.os.SystemClock;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class CommonUtils {

    private static final String AD_HOST = "https://adsdk.example";

    /**
     * Address of the ad server's endpoints: 1 ad list, 2 device report, 3 preload list. The system
     * property vopen.server (a stand-in server) replaces the host.
     */
    public static String getUrl(int type) {
        String host = System.getProperty("vopen.server");
        if (host == null || host.length() == 0) {
            host = AD_HOST;
        }
        switch (type) {
            case 1:
                return host + "/adsdk/ads";
            case 2:
                return host + "/adsdk/device";
            case 3:
                return host + "/adsdk/preload";
            default:
                return host;
        }
    }

    public static String urlEncode(String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(value, "utf-8");
    }

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /**
     * Milliseconds since boot.
     */
    public static long getUptime() {
        return SystemClock.elapsedRealtime();
    }

    public static String generateRequestId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Id derived from the seed and the current time.
     */
    public static String generateRequestId(String seed) {
        return StringUtils.md5(seed + System.nanoTime());
    }

    /**
     * Stored form of a login token (Base64 of its UTF-8 bytes); decode gives the token back.
     */
    public static String encode(String value) {
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decode(String value) {
        return new String(Base64.decode(value, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }

    public static byte[] encodeUrs(String urs) {
        return urs == null ? new byte[0] : urs.getBytes(StandardCharsets.UTF_8);
    }

    public static String toBase64(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * Copies the first len bytes of the key into out.
     */
    public static void decodeKey(byte[] key, byte[] out, int len) {
        System.arraycopy(key, 0, out, 0, len);
    }
}
