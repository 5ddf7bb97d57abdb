package com.netease.vopen.feature.video;

/** The share button of a player controller was pressed. */
public interface ShareListener {
    void onShare();
}
