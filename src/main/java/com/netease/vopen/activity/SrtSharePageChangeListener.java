/*
 * Keeps SrtShareActivity's mode selector in step with the pager. On each page change it stores in
 * srtSelected whether page 0 is showing. It then swaps label colours and icons so the shown mode
 * is green and the other is grey.
 */
package com.netease.vopen.activity;

import android.support.v4.view.ViewPager;

import com.netease.vopen.R;

class SrtSharePageChangeListener extends ViewPager.i {
    final SrtShareActivity activity;

    SrtSharePageChangeListener(SrtShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        this.activity.srtSelected = position == 0;
        if (this.activity.srtSelected) {
            this.activity.srtLabel.setTextColor(this.activity.getResources().getColor(R.color.green_btn_normal));
            this.activity.frameLabel.setTextColor(this.activity.getResources().getColor(R.color.srt72_grey));
            this.activity.srtIcon.setImageResource(R.drawable.mode_srt_selected);
            this.activity.frameIcon.setImageResource(R.drawable.mode_frame_normal);
            // Returning here stops the code below, which styles every page other than 0 as frame
            // mode, from overwriting the page 0 styling.
            return;
        }
        this.activity.srtLabel.setTextColor(this.activity.getResources().getColor(R.color.srt72_grey));
        this.activity.frameLabel.setTextColor(this.activity.getResources().getColor(R.color.green_btn_normal));
        this.activity.srtIcon.setImageResource(R.drawable.mode_srt_normal);
        this.activity.frameIcon.setImageResource(R.drawable.mode_frame_selected);
    }
}
