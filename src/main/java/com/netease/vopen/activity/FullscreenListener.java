/*
 * Switches BrowserActivity between web-video fullscreen and normal display. Entering fullscreen
 * hides the toolbar, forces landscape, sets FLAG_FULLSCREEN and FLAG_KEEP_SCREEN_ON on the window
 * and hides the status bar. Leaving shows the toolbar, forces portrait, clears those two flags and
 * shows the status bar.
 */
package com.netease.vopen.activity;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.WindowManager;

import com.netease.vopen.view.webvideo.WebVideoClient;

class FullscreenListener implements WebVideoClient.FullscreenCallback {
    final BrowserActivity activity;

    FullscreenListener(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFullscreenChanged(boolean fullscreen) {
        if (fullscreen) {
            activity.hideToolbar();
            activity.setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
            // OR adds each flag without touching others already set; setAttributes then applies
            // the changed copy to the window.
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            activity.getWindow().setAttributes(attrs);
            if (android.os.Build.VERSION.SDK_INT >= 14) { //判断当前手机版本
                activity.getWindow().getDecorView()
                        .setSystemUiVisibility(View.STATUS_BAR_HIDDEN);
            }
        } else {
            activity.showToolbar();
            activity.setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
            // AND with the complement clears only these two flags and leaves every other window
            // flag as it was.
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            activity.getWindow().setAttributes(attrs);
            if (android.os.Build.VERSION.SDK_INT >= 14) { //判断当前手机版本
                activity.getWindow().getDecorView().setSystemUiVisibility(View.STATUS_BAR_VISIBLE);
            }
        }
    }
}
