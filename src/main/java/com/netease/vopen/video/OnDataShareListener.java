/*
 * Single no-argument callback, onDataShare, with no return value or data.
 */
package com.netease.vopen.video;

public interface OnDataShareListener {
    public void onDataShare();
}
