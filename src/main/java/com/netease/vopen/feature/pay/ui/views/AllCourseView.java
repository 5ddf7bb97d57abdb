/*
 * Builds a vertical list of TextViews for one category of a combination course, with an optional
 * header of title and course count. Each setData call rebuilds the list from scratch.
 */
package com.netease.vopen.feature.pay.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.vopen.beans.ComboVo;

import java.util.List;

/**
 * 组合课程中一个分类的课程列表: the classify title with its course count, then one row a course.
 */
public class AllCourseView extends LinearLayout {

    public AllCourseView(Context context) {
        this(context, null);
    }

    public AllCourseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setData(List<ComboVo.ClassifyItemsBean.CourseItemsBean> courses, String title, String count, boolean showTitle) {
        // Clearing first makes repeated setData calls replace the rows instead of stacking new
        // ones under the old.
        removeAllViews();
        if (showTitle) {
            TextView titleView = new TextView(getContext());
            // For title "基础" and count "5" the header reads 基础（5）; count is shown as given, not
            // computed from the list.
            titleView.setText(title + "（" + count + "）");
            addView(titleView);
        }
        // A null list leaves only the header (or nothing when showTitle is false).
        if (courses == null) {
            return;
        }
        for (ComboVo.ClassifyItemsBean.CourseItemsBean course : courses) {
            TextView row = new TextView(getContext());
            // isPurchase of 1 appends the bought mark; any other value shows the bare title.
            row.setText(course.isPurchase == 1 ? course.title + "（已购）" : course.title);
            addView(row);
        }
    }
}
