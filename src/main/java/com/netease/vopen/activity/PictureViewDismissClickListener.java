/*
 * Closes the picture activity's popup window when its view is clicked.
 */
package com.netease.vopen.activity;

import android.view.View;

class PictureViewDismissClickListener implements View.OnClickListener {
    final PictureViewActivity activity;

    PictureViewDismissClickListener(PictureViewActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.popupWindow.dismiss();
    }
}
