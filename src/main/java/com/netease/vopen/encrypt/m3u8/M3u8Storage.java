/*
 * Cache for downloaded encrypted playlists; the name "a" is stored as "a.m3u8".
 */
package com.netease.vopen.encrypt.m3u8;

import android.content.Context;

public class M3u8Storage extends AbstractCacheStorage {

    public M3u8Storage(Context context) {
        super(context);
    }

    @Override
    public String getFileName(String fileName) {
        return fileName + ".m3u8";
    }
}
