/*
 * Once camera permission is granted, opens the camera to write a new JPEG named by the current
 * time into the image directory and stores the returned URI on the activity. If no URI comes back,
 * the pending crop aspect and callback are cleared; a denial does nothing.
 */
package com.netease.vopen.activity;

import com.netease.vopen.config.FilePaths;
import com.netease.vopen.photo.CameraPathUtils;

class CameraPermissionListener implements BasePermissionActivity.PermissionCallback {
    final BaseWebActivity activity;

    CameraPermissionListener(BaseWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void granted() {
        String path = FilePaths.imageDir + System.currentTimeMillis() + ".jpeg";
        activity.cameraImageUri = CameraPathUtils.openCamera(activity, path);
        if (activity.cameraImageUri == null) {
            activity.cropAspect = 0;
            activity.callbackName = null;
        }
    }

    @Override
    public void ungranted() {
    }
}
