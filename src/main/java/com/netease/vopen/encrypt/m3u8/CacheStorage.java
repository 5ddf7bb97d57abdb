/*
 * Contract for the caches: find or create folders, save streams, look up saved files and map names
 * to file names.
 */
package com.netease.vopen.encrypt.m3u8;

import java.io.InputStream;

public interface CacheStorage {
    String getDir(String name);

    String saveStream(String dir, String name, InputStream s);

    String getCachedFile(String dir, String name);

    String getFileName(String name);
}
