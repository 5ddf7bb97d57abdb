package com.netease.vopen.core.log.nos.util;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

/**
 * Logcat output of the log upload (zipping and cloud-store upload).
 */
public class DebugLogger {

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void verbose(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    /**
     * Object name of a file in the store, without suffix: the upload directory and a new unique
     * name (the local file name is not used).
     */
    public static String buildObjectName(String uploadDir, String filePath) {
        String name = UUID.randomUUID().toString().replace("-", "");
        return TextUtils.isEmpty(uploadDir) ? name : uploadDir + "/" + name;
    }

    /**
     * Image type of a file by its first bytes (png, gif, webp, bmp); anything else counts as jpeg.
     */
    public static String getImageType(String filePath) {
        byte[] head = new byte[12];
        int n = 0;
        try (InputStream in = new FileInputStream(filePath)) {
            n = in.read(head);
        } catch (IOException | RuntimeException e) {
            debug("DebugLogger", "getImageType: " + e);
        }
        if (n >= 4 && (head[0] & 0xff) == 0x89 && head[1] == 'P' && head[2] == 'N' && head[3] == 'G') {
            return "image/png";
        }
        if (n >= 4 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F' && head[3] == '8') {
            return "image/gif";
        }
        if (n >= 12 && head[0] == 'R' && head[1] == 'I' && head[2] == 'F' && head[3] == 'F'
                && head[8] == 'W' && head[9] == 'E' && head[10] == 'B' && head[11] == 'P') {
            return "image/webp";
        }
        if (n >= 2 && head[0] == 'B' && head[1] == 'M') {
            return "image/bmp";
        }
        return "image/jpeg";
    }

    /**
     * File suffix (with its dot) of a content type, or "" when it has none.
     */
    public static String getSuffix(String mimeType) {
        if (TextUtils.isEmpty(mimeType)) {
            return "";
        }
        switch (mimeType) {
            case "image/jpeg":
                return ".jpg";
            case "image/png":
                return ".png";
            case "image/gif":
                return ".gif";
            case "image/webp":
                return ".webp";
            case "image/bmp":
                return ".bmp";
            case "application/zip":
                return ".zip";
            case "text/plain":
                return ".txt";
            default:
                String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
                return TextUtils.isEmpty(ext) ? "" : "." + ext;
        }
    }
}
