// Stand-in for the cloud object store's upload SDK (obfuscated com.netease.cloud.nos.android.b.c): what an upload reports, on the main thread.
package com.netease.cloud.nos.android.b;

public interface c_2 {
    /** A resume context was made for the upload (old one, if any, and the new one). */
    void a(Object param, String oldContext, String newContext);

    /** Bytes sent so far of the whole file. */
    void a(Object param, long current, long total);

    /** Stored. */
    void a(b_2 result);

    /** Failed. */
    void b(b_2 result);

    /** Stopped by g.b(). */
    void c(b_2 result);
}
