/*
 * Single no-argument callback, onShare, with no return value or data.
 */
package com.netease.vopen.video;

public interface OnShareListener {
    public void onShare();
}
