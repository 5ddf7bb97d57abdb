/*
 * Long-pressing a loaded picture opens the activity's save popup; returning false leaves the long
 * press unconsumed.
 */
package com.netease.vopen.activity;

import android.view.View;

class PictureLongClickListener implements View.OnLongClickListener {
    final PictureLoadListener listener;

    PictureLongClickListener(PictureLoadListener event){
        this.listener = event;
    }

    @Override
    public boolean onLongClick(View v) {
        listener.listener.activity.showSavePopup();
        return false;
    }
}
