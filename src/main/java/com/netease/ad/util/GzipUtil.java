/*
 * Compresses a string's UTF-8 bytes to GZIP in memory. It returns null for null or empty input, or
 * after printing an IOException.
 */
package com.netease.ad.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

public class GzipUtil {

    public static byte[] compress(String str) {
        byte[] out = null;
        if (str != null && str.length()!=0 ) {
            try {
                ByteArrayOutputStream bos = new ByteArrayOutputStream(str.length());
                GZIPOutputStream gos = new GZIPOutputStream(bos);
                gos.write(str.getBytes("utf-8"));
                // Closing the GZIP stream before toByteArray writes the trailer, so the returned
                // bytes are complete.
                gos.close();
                out = bos.toByteArray();
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return out;
    }

}
