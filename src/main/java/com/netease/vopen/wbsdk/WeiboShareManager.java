package com.netease.vopen.wbsdk;

import android.content.Intent;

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

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        lastResultCode = resultCode;
    }
}
