// Stand-in for the Sina Weibo SDK (obfuscated, not served by Maven Central): posting a status; the Weibo API is out of reach here, so every post fails.
package com.sina.weibo.sdk.d;

import android.content.Context;
import android.graphics.Bitmap;

import com.netease.vopen.wbsdk.bean.WbAccessToken;
import com.sina.weibo.sdk.net.e;

public class b_2 {
    private final String appKey;
    private final WbAccessToken token;

    public b_2(Context context, String appKey, WbAccessToken token) {
        this.appKey = appKey;
        this.token = token;
    }

    /** Posts text with a picture. */
    public void a(String content, Bitmap bitmap, String lat, String lon, e listener) {
        fail(listener);
    }

    /** Posts text with a picture URL. */
    public void a(String content, String imageUrl, String picId, String lat, String lon, e listener) {
        fail(listener);
    }

    /** Posts text only. */
    public void a(String content, String lat, e listener) {
        fail(listener);
    }

    private void fail(e listener) {
        if (listener != null) {
            listener.a(new com.sina.weibo.sdk.c.c_2("Weibo is not available"));
        }
    }
}
