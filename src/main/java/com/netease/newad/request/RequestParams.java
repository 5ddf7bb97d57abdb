/*
 * Holds one HTTP request's URL, body, method flag and extra headers, which the executors read in
 * execute2. It also carries a static byte-mixing helper.
 */
package com.netease.newad.request;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class RequestParams {
    public static final byte[] XOR_KEY = { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
            0x00, 0x00 };
    private String url;
    private byte[] body;
    private String charset = "utf-8";
    /**
     * Defaults to false, so a request is sent as POST unless setGet(true) is called.
     */
    private boolean isGet = false;
    private String requestInfo = null;
    private boolean retryable = false;

    /**
     * getHeaders returns this map by reference, so callers add headers by putting entries into it.
     * The executors apply these after their default headers.
     */
    private Map<String, String> headers = new HashMap<>();

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getRequestInfo() {
        return requestInfo;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public byte[] getBody() {
        return body;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    public boolean isGet() {
        return isGet;
    }

    public void setGet(boolean isGet) {
        this.isGet = isGet;
    }

    /**
     * Returns null for null input, for a seed whose UTF-8 form is not 8 to 20 bytes long, or for
     * input that is not exactly 24 bytes. Byte i is combined with keys[i % keySize] + i, and the
     * addition happens first because + binds tighter than the bitwise operators. Positions where i
     * % 3 is 0 use AND, 1 uses OR and 2 uses XOR; for example, byte 5 is XORed with keys[5] + 5,
     * and each result is truncated to a byte.
     */
    public static byte[] xorEncode(byte[] plainText, String seed) {
        if (plainText == null) {
            return null;
        }
        byte[] keys = null;
        try {
            keys = seed.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
        int keySize = keys.length;
        if (plainText.length != 4 * 6 || keySize < 8 || keySize > 20) {
            return null;
        }
        byte[] out = new byte[4 * 6];

        for (int i = 0; i < plainText.length; i++) {
            switch (i % 3) {
                case 0:
                    out[i] = (byte) (plainText[i] & keys[i % keys.length] + i);
                    break;
                case 1:
                    out[i] = (byte) (plainText[i] | keys[i % keys.length] + i);
                    break;
                case 2:
                    out[i] = (byte) (plainText[i] ^ keys[i % keys.length] + i);
                    break;
            }
        }
        return out;
    }
}
