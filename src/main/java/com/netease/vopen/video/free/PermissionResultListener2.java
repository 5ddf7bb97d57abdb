/*
 * Permission callback handed out by SdcardPermissionListener. Both granted and ungranted have
 * empty bodies, so the result causes no action here.
 */
package com.netease.vopen.video.free;

import com.netease.vopen.activity.BasePermissionActivity;

class PermissionResultListener2 implements BasePermissionActivity.PermissionCallback {
    final SdcardPermissionListener owner;

    PermissionResultListener2(SdcardPermissionListener onPrepareListener) {
        owner = onPrepareListener;
    }

    @Override
    public void granted() {

    }

    @Override
    public void ungranted() {

    }
}
