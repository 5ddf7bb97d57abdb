/*
 * Turns a click on the directory view's retry control into a call to that view's store-all
 * callback.
 */
package com.netease.vopen.video.free.view;

import android.view.View;

class DirRetryClickListener implements View.OnClickListener {

    final DirView dirView;

    DirRetryClickListener(DirView dirView) {
        this.dirView = dirView;
    }

    @Override
    public void onClick(View p1) {
        dirView.onStoreAllListener.onStoreAll();
    }
}
