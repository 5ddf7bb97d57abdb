/*
 * Closes the clarity popup when its cancel view is clicked, and relies on sharpnessPopup already
 * having been built.
 */
package com.netease.vopen.frag;

import android.view.View;

class CachePathPopupCancelListener implements View.OnClickListener {
    final SelectDownloadFrag fragment;

    CachePathPopupCancelListener(SelectDownloadFrag fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.sharpnessPopup.dismiss();
    }
}
