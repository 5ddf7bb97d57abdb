/*
 * Builds a table of 144 "HH:MM" labels, one every ten minutes across a day, and wraps a circular
 * progress bar. Labels are in a static array that each constructor call refills, and bindView must
 * run before setProgress can reach the bar.
 */
package com.netease.vopen.feature.newplan.ui.vh;

import android.view.View;

import com.netease.vopen.R;
import com.netease.vopen.feature.newplan.presenter.PlanDurationPresenter;
import com.netease.vopen.feature.newplan.wminutes.widget.CircularProgressBar;

public class TimeSlotVH {

    // 一天中每 10 分钟一个时间标签, 如 "00:00"
    public static String[] timeLabels = new String[144];

    private View rootView;
    private CircularProgressBar progressBar;
    
    /**
     * Until the first instance is made, the static array holds nulls; later instances write the
     * same values again.
     */
    public TimeSlotVH(PlanDurationPresenter controller) {
        String hourStr;
        String minStr;
        int hour = 0;
        while (hour < 24) {
            if (hour <= 9) {
                hourStr = "0" + hour;
            } else {
                hourStr = "" + hour;
            }
            for (int min = 0; min < 60; min++) {
                // Only minutes 0, 10, …, 50 are kept, giving six labels per hour and 24 × 6 = 144
                // entries in all.
                if (min % 10 == 0) {
                    if (min <= 9) {
                        minStr = "0" + min;
                    } else {
                        minStr = "" + min;
                    }
                    // E.g. 13:40 goes to index 13 * 6 + 40 / 10 = 82.
                    int index = hour * 6 + min / 10;
                    timeLabels[index] = hourStr + ":" + minStr;
                }
            }
            hour++;
        }
    }

    public void bindView(View rootView) {
        this.rootView = rootView;
        progressBar = (CircularProgressBar) rootView.findViewById(R.id.scProgressBar);
    }

    public void setProgress(float p) {
        // Uses the bar found in bindView.
        progressBar.setProgress(p);
    }

    public View getRootView() {
        return rootView;
    }
}
