/*
 * Opens the photo picker once storage permission is granted. It reaches the activity through the
 * chain clickListener.dialogListener.activity.
 */
package com.netease.vopen.activity;

import com.netease.vopen.app.VopenApp;
import com.netease.vopen.image.picker.FrescoEngine;
import com.netease.vopen.image.picker.PhotoPicker;
import com.netease.vopen.analytics2.AnalyticsHelper;

class UserInfoAlbumPermissionListener implements PermissionActivity.PermissionCallback {
    final UserInfoAlbumClickListener clickListener;

    UserInfoAlbumPermissionListener(UserInfoAlbumClickListener userInfoAlbumClickListener) {
        this.clickListener = userInfoAlbumClickListener;
    }

    @Override
    public void granted() {
        AnalyticsHelper.trackEvent(VopenApp.appContext, "pip_portraitSet_click", null);
        // Limits the picker to one image with no camera tile. The pick returns through the
        // activity's result handling under request code 9.
        PhotoPicker.with(this.clickListener.dialogListener.activity).setMaxCount(1).setShowCamera(false).setImageEngine(new FrescoEngine()).forResult(9);
    }

    /**
     * A denied permission does nothing: no picker opens and no event is tracked.
     */
    @Override
    public void ungranted() {
    }
}
