// Stand-in for the X5 web view SDK's WebChromeClient (SDK not served by Maven Central).
package com.tencent.smtt.sdk;

import android.view.View;

/** Title, progress and full-screen (video) callbacks of a {@link WebView}. */
public class WebChromeClient {

    /** Called to leave full screen. */
    public interface CustomViewCallback {
        void onCustomViewHidden();
    }

    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    /** The page asks to show view (a video) in full screen. */
    public void onShowCustomView(View view, CustomViewCallback callback) {
    }

    public void onHideCustomView() {
    }
}
