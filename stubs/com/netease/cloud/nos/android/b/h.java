// Stand-in for the cloud object store's upload SDK (obfuscated com.netease.cloud.nos.android.b.h): starts uploads.
package com.netease.cloud.nos.android.b;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

public class h {
    /** Store host used when the system property vopen.server (the stand-in server) is not set. */
    static final String DEFAULT_HOST = "https://nos.store.example";

    /**
     * Starts sending file to the bucket and object of params on a worker thread; the callback hears
     * of it on the main thread. uploadContext is the context of an earlier try (null for a new one).
     */
    public static g a(Context context, File file, Object param, String uploadContext, i params, c_2 callback)
            throws com.netease.cloud.nos.android.c.b_2 {
        if (file == null || !file.isFile()) {
            throw new com.netease.cloud.nos.android.c.b_2("file not found: " + file);
        }
        if (params == null || TextUtils.isEmpty(params.token) || TextUtils.isEmpty(params.bucket)
                || TextUtils.isEmpty(params.object)) {
            throw new com.netease.cloud.nos.android.c.b_2("token, bucket and object are needed");
        }
        if (callback == null) {
            throw new com.netease.cloud.nos.android.c.b_2("no callback");
        }
        String host = System.getProperty("vopen.server", DEFAULT_HOST);
        g task = new g(host + "/" + params.bucket + "/" + params.object, file, param, uploadContext, params, callback);
        task.start();
        return task;
    }
}
