package com.netease.mint.platform.control;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the live platform's pages (help, rules) for the live room's windows.
 */
public final class UrlOpener {
    private static final UrlOpener INSTANCE = new UrlOpener();

    private UrlOpener() {
    }

    public static UrlOpener getInstance() {
        return INSTANCE;
    }

    /** The user's profile page on the live platform. */
    public void openUserProfile(Activity activity, String userId) {
        open(activity, com.netease.mint.platform.net.BaseUrlProvider.getBaseUrl() + "/user/" + userId);
    }

    /** Hands url to the screen that views it; with none on the device, nothing opens. */
    public void open(Activity activity, String url) {
        if (activity == null || url == null) {
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
