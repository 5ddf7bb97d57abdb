/*
 * A ShareDialog whose channel list is fixed, when it is built, to WeChat friend and then WeChat
 * moments.
 */
package com.netease.vopen.share.view;

import android.app.Activity;

import com.netease.vopen.share.ShareDialog;
import com.netease.vopen.type.SharePlatform;

import java.util.Arrays;

/**
 * Share panel with the two WeChat channels only.
 */
public class OnlyWXShareDialog extends ShareDialog {

    public OnlyWXShareDialog() {
        setChannels(Arrays.asList(SharePlatform.WX, SharePlatform.WX_CIRCLE));
    }

    /**
     * The activity is not used; this constructor only runs the no-argument setup.
     */
    public OnlyWXShareDialog(Activity activity) {
        this();
    }
}
