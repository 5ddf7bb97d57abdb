/*
 * Touch listener that marks every touch as handled. The view it is attached to therefore never
 * runs its own touch or click handling.
 */
package com.netease.vopen.frag;

import android.view.MotionEvent;
import android.view.View;

class SelectDownloadTouchListener implements View.OnTouchListener {

    final SelectDownloadFrag	fragment;

    SelectDownloadTouchListener(SelectDownloadFrag f) {
        fragment = f;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
