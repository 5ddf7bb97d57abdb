// Stand-in for the app's Weibo SDK wrapper (the Weibo open SDK is not served by Maven Central): no Weibo client, so nothing is authorised.
package com.netease.vopen.wbsdk;

import android.app.Activity;
import android.content.Intent;

import com.netease.vopen.wbsdk.listener.WeiboAuthListener;

public class WeiboAuthManager {
    private static final WeiboAuthManager instance = new WeiboAuthManager();

    private boolean authorizing;

    public static WeiboAuthManager getInstance() {
        return instance;
    }

    /** No Weibo client is installed. */
    public boolean isAvailable(Activity activity) {
        return false;
    }

    public boolean canAuthorize(Activity activity) {
        return isAvailable(activity);
    }

    public boolean isAuthorizing() {
        return authorizing;
    }

    public void setAuthorizing(boolean authorizing) {
        this.authorizing = authorizing;
    }

    public void authorize(Activity activity, WeiboAuthListener listener) {
        authorizing = false;
        listener.onError("", "Weibo is not available");
    }

    public void authorizeCallback(int requestCode, int resultCode, Intent data) {
        authorizing = false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        authorizeCallback(requestCode, resultCode, data);
    }
}
