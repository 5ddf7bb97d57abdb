/*
 * Gzips a string's UTF-8 bytes in memory, returning null for null or empty input or when writing
 * fails.
 */
package com.netease.newad.tool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

public class GzipUtil {
    public static byte[] compress(String s) {
        byte[] bResult = null;
        if (s == null || s.length() == 0) {
            return bResult;
        }
        ByteArrayOutputStream out = null;
        GZIPOutputStream gzip = null;
        try {
            out = new ByteArrayOutputStream(s.length());
            gzip = new GZIPOutputStream(out);
            gzip.write(s.getBytes("utf-8"));
            // Closing the gzip stream first writes its trailer, so toByteArray returns the
            // complete data.
            gzip.close();
            bResult = out.toByteArray();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bResult;
    }
}
