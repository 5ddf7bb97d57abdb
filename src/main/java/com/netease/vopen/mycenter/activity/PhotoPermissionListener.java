/*
 * Handles the camera permission result on a publish screen. When permission is granted, it hides
 * the keyboard, builds a .jpeg path in the image directory named by the current time in
 * milliseconds, starts capture, and stores the returned URI on the activity. Denial does nothing.
 */
package com.netease.vopen.mycenter.activity;

import com.netease.vopen.activity.BasePermissionActivity;
import com.netease.vopen.config.FilePaths;
import com.netease.vopen.util.camera.CameraPathUtils;
import com.netease.vopen.util.system.DeviceUtil;

class PhotoPermissionListener implements BasePermissionActivity.PermissionCallback {
    final BasePublishActivity activity;

    PhotoPermissionListener(BasePublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void granted() {
        DeviceUtil.hideSoftInput(activity, activity.editText);
        String photo = FilePaths.imageDir + System.currentTimeMillis() + ".jpeg";
        activity.mPhotoUri = CameraPathUtils.takePhoto(activity, photo);
    }

    @Override
    public void ungranted() {

    }
}
