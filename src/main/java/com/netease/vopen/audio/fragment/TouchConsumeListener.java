/*
 * Returns true for every touch, so touches on the attached view are used up there.
 */
package com.netease.vopen.audio.fragment;

import android.view.MotionEvent;
import android.view.View;

class TouchConsumeListener implements View.OnTouchListener {
    final SelectDownloadFrag fragment;

    TouchConsumeListener(SelectDownloadFrag fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
