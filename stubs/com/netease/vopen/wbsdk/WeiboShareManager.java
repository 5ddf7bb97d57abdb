// Stand-in for the app's Weibo SDK wrapper (the Weibo open SDK is not served by Maven Central): no Weibo client, so nothing is shared.
package com.netease.vopen.wbsdk;

import android.app.Activity;
import android.content.Intent;

import com.netease.vopen.wbsdk.listener.WeiboShareListener;

/**
 * Keeps whether a Weibo share is under way, so the screen it returns to hands the share's result
 * back to the Weibo sharing (set by the share, cleared when the result comes in).
 */
public class WeiboShareManager {
    private static WeiboShareManager instance;

    private boolean sharing;
    private int lastResultCode;

    public static synchronized WeiboShareManager getInstance() {
        if (instance == null) {
            instance = new WeiboShareManager();
        }
        return instance;
    }

    public boolean isSharing() {
        return sharing;
    }

    public void setSharing(boolean sharing) {
        this.sharing = sharing;
    }

    /**
     * Shares title, text and link (with an image: a local path when imageIsLocal, else a URL)
     * through the Weibo client; the answer comes to the listener. No Weibo client is installed
     * here, so the share fails at once and no share stays under way.
     */
    public void share(Activity activity, String title, String text, String link, String imageUrl,
                      boolean imageIsLocal, WeiboShareListener listener) {
        sharing = false;
        if (listener != null) {
            listener.onFailure("Weibo is not available");
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        lastResultCode = resultCode;
    }
}
