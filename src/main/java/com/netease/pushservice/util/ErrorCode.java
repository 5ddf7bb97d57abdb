/*
 * Maps push server answer codes to short texts. A code not listed yields "unknown error: " plus
 * the code, so 302 gives "unknown error: 302".
 */
package com.netease.pushservice.util;

/**
 * Text for the codes the push server answers with (200 is success).
 */
public class ErrorCode {

    /**
     * Never returns null.
     */
    public static String getMessage(int code) {
        switch (code) {
            case 200:
                return "success";
            case 400:
                return "bad request";
            case 401:
                return "signature check failed";
            case 403:
                return "forbidden";
            case 404:
                return "not found";
            case 500:
                return "server error";
            default:
                return "unknown error: " + code;
        }
    }
}
