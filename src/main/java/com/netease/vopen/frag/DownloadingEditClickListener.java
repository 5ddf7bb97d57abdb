/*
 * Toggles the downloading fragment's edit mode when the bound view is clicked; the listener keeps
 * no state of its own.
 */
package com.netease.vopen.frag;

import android.view.View;

class DownloadingEditClickListener implements View.OnClickListener {

    final DownloadingFrag fragment;

    DownloadingEditClickListener(DownloadingFrag fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.toggleEditMode();
    }
}
