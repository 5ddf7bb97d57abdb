/*
 * Shows one kind of ad content chosen by the "com.netease.ad.action" intent extra: a web page in
 * an AdBrowserView, a full-screen portrait picture view, or a full-screen landscape VideoView for
 * video and audio. The "spot_ad" action and any unrecognised or missing action end in finish().
 * The spot-ad flag set during setup is read later by onKeyDown. finish() is overridden so that any
 * browser view is cleared before the activity closes.
 */
package com.netease.ad;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.netease.ad.ui.AdBrowserView;
import com.netease.ad.ui.AdFullPicView;
import com.netease.ad.util.AdLog;

public class AdActivity extends Activity {

    private AdBrowserView webView;
    /**
     * Set only for the "com.netease.ad.spot_ad" action; while true, onKeyDown consumes the Back
     * key.
     */
    private boolean isSpotAd = false;
    private AdFullPicView imageView ;
    
    protected void onDestroy() {
    	super.onDestroy();
    };

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        AdLog.debug("AdActivity", "oncreate");
        // Reset before setup so that only the action of the current intent decides Back-key
        // handling.
        this.isSpotAd = false;
        setupFromIntent();
    }

    // init view by intent
    private void setupFromIntent() {
        final Intent intent = getIntent();
        final String action = intent.getStringExtra("com.netease.ad.action");

        // With no action there is nothing to show, and the return keeps the branches below from
        // dereferencing null.
        if (action == null) {
            finish();
            return;
        }

        if (action.equals("com.netease.ad.web")) {
            Bundle data = intent.getExtras();
            String url = data.getString("url");

            if (url != null && url.length() > 0) {
                this.setTitle("");
                // Window features must be requested before setContentView, or Android throws, so
                // this precedes creating and attaching the browser view.
                this.requestWindowFeature(Window.FEATURE_PROGRESS);

                webView = new AdBrowserView(this);
                webView.loadUrl( url );
                setContentView(webView.getView());
            }
        } else if (action.equals("com.netease.ad.fullpic")) {
            // Full-screen and portrait are applied before the content view is set, for the same
            // ordering reason as the web branch.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            Bundle data = intent.getExtras();
            String url = data.getString("url");
            // An empty or missing picture URL closes the activity instead of showing a blank view.
            if (url != null && url.length() > 0) {
                requestWindowFeature(Window.FEATURE_NO_TITLE);
                imageView = new AdFullPicView(this);
                setContentView(imageView.getView());
                this.handleUrl(url);
            } else {
                finish();
            }
        } else {
            // spot_ad only raises the flag; it then falls through to the finish() below, like an
            // unrecognised action.
            if ("com.netease.ad.spot_ad".equals(action)) {
                this.isSpotAd = true;
            } else if ("com.netease.ad.video".equals(action)
                    || "com.netease.ad.audio".equals(action)) {
                // Video and audio share one path: a landscape, full-screen VideoView with standard
                // playback controls.
                VideoView videoView = new VideoView(this);
                requestWindowFeature(Window.FEATURE_NO_TITLE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                Bundle data = intent.getExtras();
                String url = data.getString("url");
                // Only null is rejected here; an empty string still reaches Uri.parse.
                if (url == null) {
                    finish();
                    return;
                }
                videoView.setVideoURI(Uri.parse(url));
                videoView.setMediaController(new MediaController(this));
                setContentView(videoView);
                videoView.start();
                // Returning keeps the trailing finish() from closing the activity that is now
                // playing.
                return;
            }
            // Reached by spot_ad and by any action not matched above.
            finish();
        }

    }

    /**
     * Also called from the early exits in setupFromIntent, where webView is still null, so the
     * null check is required.
     */
    public void finish() {
        if (webView != null) {
            webView.clearViews();
        }
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true without calling super keeps Back from closing the activity in spot-ad
        // mode.
        if (isSpotAd && keyCode == KeyEvent.KEYCODE_BACK) {
            // 拦截开屏点击返回键,不调用父类事件
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {

        super.onStop();
    }

    private void handleUrl(String url) {
    }

}
