// Stand-in for the Sina Weibo SDK (obfuscated, not served by Maven Central): single sign-on through the Weibo client; none is installed here, so it never signs in.
package com.sina.weibo.sdk.a.a;

import android.app.Activity;

import com.sina.weibo.sdk.a.c_2;

public class a_2 {
    private final Activity activity;
    private final com.sina.weibo.sdk.a.a_2 authInfo;

    public a_2(Activity activity, com.sina.weibo.sdk.a.a_2 authInfo) {
        this.activity = activity;
        this.authInfo = authInfo;
    }

    /** Authorises; without a Weibo client the listener gets the exception at once. */
    public void a(c_2 listener) {
        if (listener != null) {
            listener.a(new com.sina.weibo.sdk.c.c_2("Weibo is not available"));
        }
    }
}
