/*
 * Cache for downloaded encrypted key files; the name "a" is stored as "a.key".
 */
package com.netease.vopen.encrypt.m3u8;

import android.content.Context;

public class KeyStorage extends AbstractCacheStorage {

    public KeyStorage(Context context) {
        super(context);
    }

    @Override
    public String getFileName(String fileName) {
        return fileName + ".key";
    }
}
