/*
 * Handles the "select album" choice in the avatar dialog by requesting storage permission, with
 * UserInfoAlbumPermissionListener as the callback.
 */
package com.netease.vopen.activity;

import android.app.Dialog;
import android.view.View;

class UserInfoAlbumClickListener implements View.OnClickListener {
    final Dialog dialog;
    final UserInfoPhotoDialogListener dialogListener;

    UserInfoAlbumClickListener(UserInfoPhotoDialogListener userInfoPhotoDialogListener, Dialog dialog) {
        this.dialogListener = userInfoPhotoDialogListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialogListener.activity.requestSDCardPermission(new UserInfoAlbumPermissionListener(this));
        // The dialog is dismissed right after the request is made, without waiting for the
        // permission result.
        this.dialog.dismiss();
    }
}
