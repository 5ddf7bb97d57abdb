/*
 * Closes the sort panel when a touch is released while the panel is shown. Returning false leaves
 * the event unconsumed, so the touched view still handles it.
 */
package com.netease.vopen.audio.collect;

import android.view.MotionEvent;
import android.view.View;

class SortTouchListener implements View.OnTouchListener {

    final AudioCollectFragment fragment;

    SortTouchListener(AudioCollectFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (fragment.sortPanelShown &&
                motionEvent.getAction() == MotionEvent.ACTION_UP) {
            fragment.hideSortPanel();
        }

        return false;
    }
}
