// Stand-in for the cloud object store's upload SDK (obfuscated com.netease.cloud.nos.android.b.b): the end of one upload.
package com.netease.cloud.nos.android.b;

public class b_2 {
    private final Object param;
    private final String response;
    private final String message;

    b_2(Object param, String response, String message) {
        this.param = param;
        this.response = response;
        this.message = message;
    }

    /** The object the app passed with the upload. */
    public Object a() {
        return param;
    }

    /** The store's answer (body) on success. */
    public String b() {
        return response;
    }

    /** Why it failed or stopped. */
    public String c() {
        return message;
    }
}
