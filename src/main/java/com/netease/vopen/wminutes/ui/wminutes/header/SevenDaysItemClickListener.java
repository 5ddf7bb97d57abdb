/*
 * Bridges a day tap in the seven-day adapter to the owning SevenDaysView's listener by turning the
 * tapped position into the entry at the same index of its sign list.
 */
package com.netease.vopen.wminutes.ui.wminutes.header;

import android.view.View;

import com.netease.vopen.wminutes.ui.wminutes.SevenDayAdapter;

class SevenDaysItemClickListener implements SevenDayAdapter.DayClickListener {
    final SevenDaysView sevenDaysView;

    SevenDaysItemClickListener(SevenDaysView sevenDaysView) {
        this.sevenDaysView = sevenDaysView;
    }

    @Override
    public void onDayClick(View view, int position) {
        if (sevenDaysView.listener != null)
            sevenDaysView.listener.onSignItemClick(sevenDaysView.studyDetail.getSignList().get(position));
    }
}
