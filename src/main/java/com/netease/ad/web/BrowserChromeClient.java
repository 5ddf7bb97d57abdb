/*
 * Mirrors page state onto the host activity: a received page title becomes the activity title, and
 * load progress feeds the activity's progress bar.
 */
package com.netease.ad.web;

import android.app.Activity;
import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.RelativeLayout;

public class BrowserChromeClient extends WebChromeClient {
    private Activity activity;

    public BrowserChromeClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        activity.setTitle(title);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // WebView progress runs 0 to 100 and Activity.setProgress expects 0 to 10000, so 100%
        // becomes 10000.
        activity.setProgress(newProgress * 100);
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog,
            boolean isUserGesture, Message resultMsg) {
        super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        // Returning false tells WebView that no new window was created, so requests to open one
        // are declined.
        return false;
    }
    
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
}
