/*
 * Fills three total fields from a StudyDetailBean: learning time in minutes and seconds, study
 * days, and courses. Each is written as a number followed by a unit string. The numbers are passed
 * to SpanHelper together with a gold colour and a 13dp size. bindViews must run first, because
 * showStudyDetail reads resources and context through the root view that bindViews stores.
 */
package com.netease.vopen.wminutes.ui.history.summary;

import android.view.View;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.util.system.DeviceUtil;
import com.netease.vopen.text.span.SpanHelper;
import com.netease.vopen.wminutes.beans.StudyDetailBean;

/**
 * 学习总结：累计学习
 * <p>
 */
public class StudyTotalsCard {

    private View rootView;

    private StudyDetailBean studyDetail;

    public TextView learningTimeLabel;
    public TextView learningTimeValue;

    public TextView daysLabel;
    public TextView daysValue;

    public TextView coursesLabel;
    public TextView coursesValue;

    public void bindViews(View view) {
        this.rootView = view;

        learningTimeLabel = view.findViewById(R.id.wm_total_learning_text);
        learningTimeValue = view.findViewById(R.id.wm_total_learning_time_tv);

        daysLabel = view.findViewById(R.id.wm_total_days_text);
        daysValue = view.findViewById(R.id.wm_total_days_tv);

        coursesLabel = view.findViewById(R.id.wm_total_course_text);
        coursesValue = view.findViewById(R.id.wm_total_course_tv);

    }
    public void showStudyDetail(StudyDetailBean data){
        this.studyDetail = data;
        // A null bean leaves the fields showing their previous text.
        if (this.studyDetail == null){
            return;
        }
        // The total duration is split as seconds: 125 gives 2 minutes and 5 seconds. Both parts
        // are cast to int after the division and the remainder.
        int minutes = (int) (studyDetail.getTotalStudyDuration() / 60);
        int seconds = (int) (studyDetail.getTotalStudyDuration() % 60);
        String minuteString = rootView.getResources().getString(R.string.w_minutes_minute);
        String secondString = rootView.getResources().getString(R.string.w_minutes_second);
        StringBuffer timeAll = new StringBuffer();
        // Once there is at least one minute, seconds always follow, even at zero: 120 becomes 2,
        // the minute unit, 0, the second unit. Under a minute, only the seconds appear.
        if (minutes != 0) {
            timeAll.append(minutes);
            timeAll.append(minuteString);
            timeAll.append(seconds);
            timeAll.append(secondString);
        } else {  //秒

            timeAll.append(seconds);
            timeAll.append(secondString);
        }
        String time = timeAll.toString();
        String[] str;
        // These are the substrings handed to SpanHelper. They mirror the branch above, so they
        // must change whenever the text layout does.
        if (minutes != 0) {
            str = new String[]{minutes + "", seconds + ""};
        } else {
            str = new String[]{seconds + ""};
        }
        // The same gold and 13dp values are looked up again for each of the three fields.
        int color = rootView.getResources().getColor(R.color.color_gold);
        int size = DeviceUtil.dpToPx(rootView.getContext(), 13);
        CharSequence result = SpanHelper.applyColorAndSize(rootView.getContext(),
                color, size,
                time, str);
        learningTimeValue.setText(result);


        //日
        int dayColor = rootView.getResources().getColor(R.color.color_gold);
        int daySize = DeviceUtil.dpToPx(rootView.getContext(), 13);
        // The day count is both the highlighted substring and the start of the text: 12 followed
        // by the day unit.
        String[] days = new String[]{"" + studyDetail.getTotalStudyDays()};

        StringBuffer daysText = new StringBuffer();
        daysText.append(studyDetail.getTotalStudyDays()).append(rootView.getResources().getString(R.string.w_minutes_day));
        String daysAll = daysText.toString();
        CharSequence inestDay = SpanHelper.applyColorAndSize(rootView.getContext(), dayColor, daySize,
                daysAll, days);
        daysValue.setText(inestDay);


        int courseColor = rootView.getResources().getColor(R.color.color_gold);
        int courseSize = DeviceUtil.dpToPx(rootView.getContext(), 13);
        // Courses follow the same pattern as days, using the course unit string.
        String[] courseNum = new String[]{"" + studyDetail.getTotalCourses()};

        StringBuffer courseNumText = new StringBuffer();
        courseNumText.append(studyDetail.getTotalCourses()).append(rootView.getResources().getString(R.string.w_minutes_course));
        String courseNumAll = courseNumText.toString();
        CharSequence coursesLearned = SpanHelper.applyColorAndSize(rootView.getContext(), courseColor, courseSize,
                courseNumAll, courseNum);
        coursesValue.setText(coursesLearned);
    }
}
