package com.netease.vopen.activity;

import android.view.View;

/**
 * The card's upload button: offers the camera or the gallery for the photo.
 */
class UploadClickListener implements View.OnClickListener {
    final DIYCoverActivity activity;

    UploadClickListener(DIYCoverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openContextMenu(activity.selectPhotoButton);
    }
}
