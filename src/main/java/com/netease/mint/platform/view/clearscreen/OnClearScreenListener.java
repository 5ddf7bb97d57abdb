package com.netease.mint.platform.view.clearscreen;

/**
 * Hears the live room's screen cleared (a swipe to the right) and restored (a swipe back).
 */
public interface OnClearScreenListener {
    void onClear();

    void onRestore();
}
