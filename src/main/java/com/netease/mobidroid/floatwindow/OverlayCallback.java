package com.netease.mobidroid.floatwindow;

/**
 * The answer to an overlay-permission request.
 */
public interface OverlayCallback {
    void onGranted();

    void onDenied();
}
