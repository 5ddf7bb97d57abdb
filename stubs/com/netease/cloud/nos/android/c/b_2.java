// Stand-in for the cloud object store's upload SDK (obfuscated com.netease.cloud.nos.android.c.b): an upload's params are not valid.
package com.netease.cloud.nos.android.c;

public class b_2 extends Exception {
    public b_2(String message) {
        super(message);
    }
}
