/*
 * Click listener that toggles the folder list of the image select activity between shown and
 * hidden.
 */
package com.netease.vopen.image.picker;

import android.view.View;

class FolderToggleListener implements View.OnClickListener {

    final ImageSelectActivity activity;

    FolderToggleListener(ImageSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Any state other than VISIBLE, including the INVISIBLE set after a hide animation, leads
        // to showFolders.
        if (activity.folderLayout.getVisibility() == View.VISIBLE)
            activity.hideFolders();
        else
            activity.showFolders();
    }
}
