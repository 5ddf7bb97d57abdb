package com.netease.vopen.feature.video;

/** What a video player fragment asks of its host screen: open the share dialog for what plays. */
public interface VideoCallback {
    void showShareDialog();
}
