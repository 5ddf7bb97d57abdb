/*
 * Handles a tap on one gallery thumbnail. A tap is ignored when the selection is full and this
 * picture is not already selected. The camera tile opens the camera. Any other picture toggles its
 * selection only if its URI resolves to an existing file, and then the hosting ImageSelectActivity
 * is told; a missing file shows a short toast instead.
 */
package com.netease.vopen.image.picker.widget;

import android.view.View;

import com.netease.vopen.R;
import com.netease.vopen.image.picker.ImageSelectActivity;
import com.netease.vopen.util.ToastUtils;
import com.netease.vopen.download.storage.CourseFileUtils;

import java.io.File;

/**
 * Listener for clicks on the thumbnail of a GalleryLayout.
 */
class GalleryClickListener implements View.OnClickListener {

    final GalleryLayout layout;

    GalleryClickListener(GalleryLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View view) {
        // An already selected picture still passes this check when the limit is reached, so it can
        // be deselected.
        if (layout.selectionManager.isMaxReached()
                && !layout.selectionManager.isSelected(layout.picture.getUri())) {
            return;
        }
        // Both casts require the layout to sit inside an ImageSelectActivity, or a
        // ClassCastException is thrown.
        if (layout.picture.isCameraItem()) {
            ((ImageSelectActivity) layout.getContext()).openCamera();
        } else {
            if (layout.selectionManager.isSelectable()) {
                String path = CourseFileUtils.getPathFromUri(view.getContext(),
                        layout.picture.getUri());
                File f = new File(path);
                if (f != null && f.exists()) {
                    layout.selectionManager.toggle(layout.picture.getUri());
                    ((ImageSelectActivity) layout.getContext()).onPictureSelected();
                } else {
                    ToastUtils.showShortToastRes(R.string.bad_image_selected);
                }
            }
        }
    }
}
