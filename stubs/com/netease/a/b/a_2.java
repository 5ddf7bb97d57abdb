// Stand-in for the carrier free-flow authentication SDK (obfuscated, not served): no carrier to ask here, so it never authenticates.
package com.netease.a.b;

public class a_2 {
    private static final a_2 instance = new a_2();

    public static a_2 a() {
        return instance;
    }

    /** Authenticates the current line; answers before it returns. */
    public void a(com.netease.a.a.a_2 listener) {
        if (listener != null) {
            listener.a("-1", "carrier authentication is not available");
        }
    }
}
