/*
 * Handles the album permission result on a publish screen. When permission is granted, it hides
 * the keyboard over the activity's edit text and opens a photo picker that allows one image, has
 * camera capture off, renders through Fresco and returns under request code 4100. Denial does
 * nothing.
 */
package com.netease.vopen.mycenter.activity;

import com.netease.vopen.activity.BasePermissionActivity;
import com.netease.vopen.image.picker.FrescoEngine;
import com.netease.vopen.image.picker.PhotoPicker;
import com.netease.vopen.util.system.DeviceUtil;

class AlbumPermissionListener implements BasePermissionActivity.PermissionCallback {
    final BasePublishActivity activity;

    AlbumPermissionListener(BasePublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void granted() {
        DeviceUtil.hideSoftInput(activity, activity.editText);
        PhotoPicker.from(activity)
                .maxCount(1)
                .capture(false)
                .imageEngine(new FrescoEngine())
                .forResult(4100);
    }

    @Override
    public void ungranted() {

    }

}
