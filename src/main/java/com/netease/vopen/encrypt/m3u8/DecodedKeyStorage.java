/*
 * Cache for decrypted key files; the name "a" is stored as "a_decoded.key" inside the item's
 * folder.
 */
package com.netease.vopen.encrypt.m3u8;

import android.content.Context;

public class DecodedKeyStorage extends AbstractCacheStorage {

    public DecodedKeyStorage(Context context) {
        super(context);
    }

    @Override
    public String getFileName(String fileName) {
        StringBuilder builder = new StringBuilder();
        builder.append(fileName).append("_").append("decoded.key");
        return builder.toString();
    }
}
