/*
 * Updates the page number text as the picture pager moves. The zero-based position is shown
 * one-based, so page 0 reads 1.
 */
package com.netease.vopen.activity;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

class PictureViewPageListener extends ViewPager.SimpleOnPageChangeListener {
    final PictureViewActivity activity;
    final TextView indexView;

    PictureViewPageListener(PictureViewActivity activity, TextView indexView){
        this.activity = activity;
        this.indexView = indexView;
    }


    @Override
    public void onPageSelected(int position) {
        indexView.setText(String.valueOf(position + 1));
    }
}
