/*
 * Sets up the avatar-source dialog. Both the camera and the album entries get a click listener
 * that holds this listener and the dialog.
 */
package com.netease.vopen.activity;

import android.app.Dialog;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.util.DialogTool;

class UserInfoPhotoDialogListener implements DialogTool.DialogInitializer {
    final UserInfoActivity activity;

    UserInfoPhotoDialogListener(UserInfoActivity userInfoActivity) {
        this.activity = userInfoActivity;
    }

    /**
     * The dialog is passed to each click listener so that each one can dismiss it after starting
     * its permission request.
     */
    @Override
    public void initView(Dialog dialog) {
        ((TextView) dialog.findViewById(R.id.camera_take)).setOnClickListener(new UserInfoCameraClickListener(this, dialog));
        ((TextView) dialog.findViewById(R.id.select_album)).setOnClickListener(new UserInfoAlbumClickListener(this, dialog));
    }
}
