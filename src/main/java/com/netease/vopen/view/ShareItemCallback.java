package com.netease.vopen.view;

import com.netease.vopen.type.SharePlatform;

/**
 * Hears which share channel was picked in a SharePopup.
 */
public interface ShareItemCallback {

    void onShareItemClick(SharePlatform platform);
}
