/*
 * Scrolls the main fragment's layoutView to the top after a layout pass, then unregisters itself,
 * so the scroll happens once.
 */
package com.netease.vopen.frag;

import android.os.Build;
import android.view.ViewTreeObserver;

class MainLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final HmMainFragment mainFragment;

    MainLayoutListener(HmMainFragment fragment) {
        mainFragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        mainFragment.layoutView.scrollToPosition(0);
        // removeOnGlobalLayoutListener exists only from API 16 (JELLY_BEAN). Older devices need
        // the older removeGlobalOnLayoutListener name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mainFragment.layoutView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
            mainFragment.layoutView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }
}
