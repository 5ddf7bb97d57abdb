// Stand-in for the cloud object store's upload SDK (obfuscated com.netease.cloud.nos.android.b.i): what one upload goes under.
package com.netease.cloud.nos.android.b;

public class i {
    String contentType;
    String token;
    String bucket;
    String object;

    /** Content type the file is stored with. */
    public void a(String contentType) {
        this.contentType = contentType;
    }

    /** Upload token the app's server handed out. */
    public void b(String token) {
        this.token = token;
    }

    /** Bucket the file goes into. */
    public void c(String bucket) {
        this.bucket = bucket;
    }

    /** Object name (path in the bucket) the file is stored under. */
    public void d(String object) {
        this.object = object;
    }
}
