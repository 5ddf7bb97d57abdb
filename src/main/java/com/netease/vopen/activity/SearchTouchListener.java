/*
 * Touch listener for the search screen that never consumes events, returning false so the view's
 * normal touch handling continues.
 */
package com.netease.vopen.activity;

import android.view.MotionEvent;
import android.view.View;

class SearchTouchListener implements View.OnTouchListener {
    final SearchActivity activity;

    SearchTouchListener(SearchActivity activity){
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return false;
    }
}
