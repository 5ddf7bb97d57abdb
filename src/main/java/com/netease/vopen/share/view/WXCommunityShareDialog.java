/*
 * A ShareDialog built with only WX and WX_CIRCLE, in that order, as its channel list.
 */
package com.netease.vopen.share.view;

import android.app.Activity;

import com.netease.vopen.share.ShareDialog;
import com.netease.vopen.type.SharePlatform;

import java.util.Arrays;

/**
 * Share panel for community posters: the two WeChat channels.
 */
public class WXCommunityShareDialog extends ShareDialog {

    public WXCommunityShareDialog() {
        setChannels(Arrays.asList(SharePlatform.WX, SharePlatform.WX_CIRCLE));
    }

    /**
     * Takes an Activity but ignores it; the channel list is set as in the no-argument constructor.
     */
    public WXCommunityShareDialog(Activity activity) {
        this();
    }
}
