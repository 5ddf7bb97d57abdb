/*
 * Builds a vertical reminder panel in code: a minutes row, a hidden ad row, a container of course
 * rows and a fixed "more" row, in that order. setData fills the minutes and rebuilds only the
 * course container, and setAd shows or hides the ad row. Taps on course and "more" rows call the
 * OnActionClickListener, which is read at tap time, so it may be set before or after the data.
 */
package com.netease.vopen.view.homeitem;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.ad.AdResult;
import com.netease.vopen.R;
import com.netease.vopen.wminutes.beans.StudyPlanRemindInfo;

/**
 * The home page's study-plan reminder: the minutes left today, the plan ad's title when there is
 * one, a row per course to study (a tap opens it) and a "more" row.
 */
public class WMinutesTipsView extends LinearLayout {

    private final TextView remainView;
    private final TextView adView;
    private final LinearLayout courseList;
    /**
     * Null until set; taps are ignored while it is null.
     */
    private OnActionClickListener listener;

    public WMinutesTipsView(Context context) {
        this(context, null);
    }

    public WMinutesTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The order of these calls is the on-screen order of the rows.
        remainView = addRow();
        adView = addRow();
        adView.setVisibility(GONE);
        // Separate container, so setData can clear the courses without touching the fixed rows.
        courseList = new LinearLayout(context);
        courseList.setOrientation(VERTICAL);
        addView(courseList);
        TextView moreView = addRow();
        moreView.setText(R.string.hm_view_more);
        moreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMoreClick();
                }
            }
        });
    }

    /**
     * Adds a padded row directly to this layout; course rows use newRow and go into courseList
     * instead.
     */
    private TextView addRow() {
        TextView row = newRow();
        addView(row);
        return row;
    }

    private TextView newRow() {
        TextView row = new TextView(getContext());
        // 10 dp of padding on every side, e.g. 20 px at density 2.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                getResources().getDisplayMetrics());
        row.setPadding(padding, padding, padding, padding);
        return row;
    }

    public void setData(StudyPlanRemindInfo info) {
        // remainTime is turned into text for the string's placeholder; a null info throws here.
        remainView.setText(getResources().getString(R.string.left_minutes, String.valueOf(info.remainTime)));
        courseList.removeAllViews();
        // Null items leave the course list empty after the clear above.
        if (info.items == null) {
            return;
        }
        for (int i = 0; i < info.items.size(); i++) {
            // Copies made per iteration, so each row's listener reports its own index and course.
            final int position = i;
            final StudyPlanRemindInfo.PlanCourseInfo course = info.items.get(i);
            TextView row = newRow();
            row.setText(course.title);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCourseClick(position, course);
                    }
                }
            });
            courseList.addView(row);
        }
    }

    /** The plan ad's title, or no ad row when none was loaded. */
    public void setAd(AdResult ad) {
        if (ad != null) {
            adView.setText(ad.getTitle());
            adView.setVisibility(VISIBLE);
        } else {
            adView.setVisibility(GONE);
        }
    }

    /** Back to no reminder: no minutes and no courses. */
    public void reset() {
        // The ad row keeps its visibility and text.
        remainView.setText("");
        courseList.removeAllViews();
    }

    public void setOnActionClickListener(OnActionClickListener listener) {
        this.listener = listener;
    }

    public interface OnActionClickListener {
        void onCourseClick(int position, StudyPlanRemindInfo.PlanCourseInfo course);

        void onMoreClick();
    }
}
