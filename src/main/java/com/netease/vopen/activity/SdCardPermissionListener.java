/*
 * Once storage permission is granted after a camera capture, calls launchCamera to process the
 * captured photo; a denial does nothing.
 */
package com.netease.vopen.activity;

class SdCardPermissionListener implements BasePermissionActivity.PermissionCallback {
    final BaseWebActivity activity;

    SdCardPermissionListener(BaseWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void granted() {
        activity.launchCamera();
    }

    @Override
    public void ungranted() {
    }
}
