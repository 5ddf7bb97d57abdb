/*
 * Plays the study center header's reveal. playAnimation expands the AppBarLayout with animation
 * and fades the schedule bar, calendar root and studying text from transparent to opaque in
 * parallel. The views are passed in once at construction and reused for every call.
 */
package com.netease.vopen.feature.studycenter;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.appbar.AppBarLayout;

/**
 * 学习中心header动画控制：日历数据到达后展开header，日程栏与日历淡入。
 */
public class StudyCenterHeaderHelper {

    /**
     * Fade length in milliseconds for each view.
     */
    private static final long DURATION = 300L;

    private final AppBarLayout appBar;
    private final TextView studyingText;
    private final LinearLayout scheduleLayout;
    private final RelativeLayout calendarRoot;

    public StudyCenterHeaderHelper(AppBarLayout appBar, TextView studyingText,
                                   LinearLayout scheduleLayout, RelativeLayout calendarRoot) {
        this.appBar = appBar;
        this.studyingText = studyingText;
        this.scheduleLayout = scheduleLayout;
        this.calendarRoot = calendarRoot;
    }

    public void playAnimation(Activity activity) {
        // Nothing is animated for a missing or finishing activity.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        appBar.setExpanded(true, true);
        fadeIn(scheduleLayout);
        fadeIn(calendarRoot);
        fadeIn(studyingText);
    }

    private void fadeIn(View view) {
        if (view == null) {
            return;
        }
        // Cancelling a running fade and resetting alpha to 0 lets a repeated call restart from
        // transparent instead of continuing mid-fade.
        view.animate().cancel();
        view.setAlpha(0f);
        view.animate().alpha(1f).setDuration(DURATION).start();
    }
}
