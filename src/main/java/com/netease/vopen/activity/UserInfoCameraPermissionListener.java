/*
 * Opens the camera once camera permission is granted, writing the photo to a file named after the
 * current time.
 */
package com.netease.vopen.activity;

import com.netease.vopen.app.VopenApp;
import com.netease.vopen.config.FilePaths;
import com.netease.vopen.analytics2.AnalyticsHelper;
import com.netease.vopen.photo.CameraPathUtils;

class UserInfoCameraPermissionListener implements PermissionActivity.PermissionCallback {
    final UserInfoCameraClickListener clickListener;

    UserInfoCameraPermissionListener(UserInfoCameraClickListener userInfoCameraClickListener) {
        this.clickListener = userInfoCameraClickListener;
    }

    @Override
    public void granted() {
        AnalyticsHelper.trackEvent(VopenApp.appContext, "pip_portraitSet_click", null);
        // The path is imageDir followed by the current millisecond count and ".jpeg", for example
        // imageDir + "1234567890123.jpeg", so each shot gets its own name.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(FilePaths.imageDir);
        stringBuilder.append(System.currentTimeMillis());
        stringBuilder.append(".jpeg");
        String filePath = stringBuilder.toString();
        UserInfoActivity userInfoActivity = this.clickListener.dialogListener.activity;
        // The Uri returned by CameraPathUtils.openCamera is kept in the activity's photoUri.
        userInfoActivity.photoUri = CameraPathUtils.openCamera(userInfoActivity, filePath);
    }

    @Override
    public void ungranted() {
    }
}
