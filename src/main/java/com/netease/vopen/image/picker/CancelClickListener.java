/*
 * Click listener that closes the image select activity it holds by calling finish, whatever view
 * was clicked.
 */
package com.netease.vopen.image.picker;

import android.view.View;

class CancelClickListener implements View.OnClickListener {

    final ImageSelectActivity activity;

    CancelClickListener(ImageSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
