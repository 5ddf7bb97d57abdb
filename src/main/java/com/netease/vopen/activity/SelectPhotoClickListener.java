package com.netease.vopen.activity;

import android.view.View;

/**
 * The select-photo button: offers the camera or the gallery.
 */
class SelectPhotoClickListener implements View.OnClickListener {
    final DIYCoverActivity activity;

    SelectPhotoClickListener(DIYCoverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openContextMenu(v);
    }
}
