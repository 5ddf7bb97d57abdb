/*
 * Saves the image at the pager's current position and then closes the popup. The pager index must
 * be a valid imageList index.
 */
package com.netease.vopen.activity;

import android.view.View;

class PictureViewSaveClickListener implements View.OnClickListener {
    final PictureViewActivity activity;

    PictureViewSaveClickListener(PictureViewActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int currentIndex = activity.viewPager.getCurrentItem();
        String currentUrl = activity.imageList.get(currentIndex);
        activity.saveImage(currentUrl);
        activity.popupWindow.dismiss();
    }
}
