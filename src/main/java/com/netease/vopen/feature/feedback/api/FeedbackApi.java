/*
 * Holds the feedback service endpoints, an AES helper for encrypting text, and a debug logger
 * gated by a build flag. Every endpoint is BASE_URL plus a path, and BASE_URL picks the test or
 * live host once, when the class loads.
 */
package com.netease.vopen.feature.feedback.api;

import android.util.Base64;

import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.core.log.UiLog;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 意见反馈Api
 */
public class FeedbackApi {

    public static final String BASE_URL = (ApiEndpoints.testEnvironment
            ? "http://t.feedback.example/uc/feedback/api"
            : "http://feedback.example/uc/feedback/api");

    // 反馈回复列表
    public static final String REPLY_LIST_URL = BASE_URL + "/reply/list";
    // 新增日志
    public static final String LOG_ADD_URL = BASE_URL + "/log/add";
    // 视频诊断
    public static final String VIDEO_ADD_URL = BASE_URL + "/video/add";
    /**
     * Same path as ADD_URL, so both constants name one endpoint.
     */
    public static final String ADD_FEEDBACK_URL = BASE_URL + "/add";

    // 新增反馈，也支持对反馈的回复
    public static final String ADD_URL = BASE_URL + "/add";

    public static String encrypt(String text, String key) throws Exception {
        return encryptAes(text, key);
    }

    //  ----------------  AES 加密, AES加密密钥必须是16位；AES/ECB/PKCS5Padding  -------------
    private static String encryptAes(String text, String key) throws Exception {
        if (key == null) {
            return "";
        }
        // A null key or any key whose length is not 16 characters yields an empty string instead
        // of an exception.
        if (key.length() != 16) {
            return "";
        }
        // Length is checked in characters, but the key is used as UTF-8 bytes. A 16-character key
        // with non-ASCII characters gives more than 16 bytes, which AES rejects in init, and that
        // exception propagates to the caller.
        byte[] raw = key.getBytes("utf-8");
        SecretKeySpec secretKeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
        byte[] textBytes = text.getBytes("utf-8");
        byte[] encText = cipher.doFinal(textBytes);
        // PKCS5 padding rounds up to whole 16-byte blocks, so 20 bytes of text become 32 encrypted
        // bytes and 44 Base64 characters, plus the line break that DEFAULT appends.
        return Base64.encodeToString(encText, Base64.DEFAULT);
    }


    /**
     * Logs under one fixed tag, with the caller's tag placed in front of the content.
     */
    public static void logDebug(String tag, String content) {
        if (ApiEndpoints.debugLogEnabled) {
            UiLog.logInfo("NewsFeedBackApi_NosConfig", tag + ": " + content);
        }
    }

}
