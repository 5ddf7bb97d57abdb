/*
 * Shows the total study time, study days and course count on the share card. bindViews must run
 * first, since showStats reads the root view for strings, context and pixel sizes. Each value is
 * built as a number plus unit text, with the number parts handed to SpanHelper in white at 18dp.
 */
package com.netease.vopen.wminutes.ui.share.card;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.text.span.SpanHelper;
import com.netease.vopen.util.system.DeviceUtil;
import com.netease.vopen.wminutes.beans.StudyDetailBean;

/**
 * 学习时间&天数&公开课数的显示控件
 */
public class StudyStatsView {

    public TextView learningLabel;
    public TextView learningTimeText;
    public TextView daysLabel;
    public TextView daysText;
    public TextView courseLabel;
    public TextView courseText;

    private View rootView;

    /**
     * Only the value views are written by showStats; the label views are looked up but left
     * unchanged.
     */
    public void bindViews(View root){
        this.rootView = root;
        this.learningLabel = (TextView) root.findViewById(R.id.wm_total_learning_text);
        this.learningTimeText = (TextView) root.findViewById(R.id.wm_total_learning_time_tv);

        this.daysLabel = (TextView) root.findViewById(R.id.wm_total_days_text);
        this.daysText = (TextView) root.findViewById(R.id.wm_total_days_tv);

        this.courseLabel = (TextView) root.findViewById(R.id.wm_total_course_text);
        this.courseText = (TextView) root.findViewById(R.id.wm_total_course_tv);

    }

    private StudyDetailBean studyDetail;

    public void showStats(StudyDetailBean studyDetail){

        this.studyDetail = studyDetail;

        // A null bean is stored but leaves the existing texts unchanged.
        if (this.studyDetail != null) {

            // Splits the total duration by 60, so 125 gives 2 and 5, and 45 gives 0 and 45.
            int min = (int) (this.studyDetail.getTotalStudyDuration() / 60);
            int ses = (int) (this.studyDetail.getTotalStudyDuration() % 60);
            String minute = rootView.getResources().getString(R.string.w_minutes_minute);
            String second = rootView.getResources().getString(R.string.w_minutes_second);

            StringBuffer stb = new StringBuffer();
            // Zero whole minutes drops the minute part, so 45 shows only as 45 followed by the
            // second unit.
            if (min != 0) {
                stb.append(min).append(minute).append(ses).append(second);
            } else {
                stb.append(ses).append(second);
            }
            String text = stb.toString();

            // The array lists the number strings that appear in the text built above: 2 and 5 for
            // 125, or only 45 for 45.
            String[] hs = null;
            if (min != 0) {
                hs = new String[]{min + "", ses + ""};
            } else {
                hs = new String[]{ses+""};
            }
            int largeSize = DeviceUtil.dpToPx(rootView.getContext(), 18);

            learningTimeText.setText(SpanHelper.applyColorAndSize(rootView.getContext(), Color.WHITE, largeSize, text, hs));

            int dayLarge = DeviceUtil.dpToPx(rootView.getContext(), 18);
            // Days and courses follow the same pattern, each a single number followed by its unit
            // string.
            String[] hDay = {this.studyDetail.getTotalStudyDays() + ""};
            StringBuffer stbDay = new StringBuffer();
            stbDay.append(this.studyDetail.getTotalStudyDays()).append(rootView.getResources().getString(R.string.w_minutes_day));

            String dayText = stbDay.toString();
            daysText.setText(SpanHelper.applyColorAndSize(rootView.getContext(), Color.WHITE, dayLarge, dayText, hDay));

            int courseLarge = DeviceUtil.dpToPx(rootView.getContext(), 18);
            String[] hCourse = {this.studyDetail.getTotalCourses() + ""};
            StringBuffer stbCourse = new StringBuffer();
            stbCourse.append(this.studyDetail.getTotalCourses()).append(rootView.getResources().getString(R.string.w_minutes_course));
            String courseText = stbCourse.toString();
            this.courseText.setText(SpanHelper.applyColorAndSize(rootView.getContext(), Color.WHITE, courseLarge, courseText, hCourse));


        }

    }

}
