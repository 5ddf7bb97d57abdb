/*
 * Sets up the camera-or-album dialog. It holds the crop aspect and callback name from the page's
 * request and wires the dialog's two options to listeners, which read these values back and
 * dismiss the dialog.
 */
package com.netease.vopen.activity;

import android.app.Dialog;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.util.DialogTool;

class ImageSourceDialogListener implements DialogTool.DialogInitializer {
    final BaseWebActivity activityRef;
    /**
     * These copies stay fixed for the dialog; the activity's own fields are set only when an
     * option is chosen.
     */
    final float cropAspect;
    final String callbackName;

    ImageSourceDialogListener(BaseWebActivity activity, float cropAspect, String callbackName) {
        this.activityRef = activity;
        this.cropAspect = cropAspect;
        this.callbackName = callbackName;
    }

    @Override
    public void initView(Dialog dialog) {
        TextView camera = (TextView) dialog.findViewById(R.id.camera_take);
        TextView album = (TextView) dialog.findViewById(R.id.select_album);
        camera.setOnClickListener(new CameraOptionClickListener(this, dialog));
        album.setOnClickListener(new AlbumOptionClickListener(this, dialog));
    }
}
