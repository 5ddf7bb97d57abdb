/*
 * Fills the header's top section for a study plan: a greeting line with the user's nickname,
 * today's remaining or overrun time, the plan's total remaining minutes and days, and the
 * fireworks view. bindViews finds the views and registers this object as the click handler for the
 * detail image, the add-plan text and the change-plan button. bindData then picks one of three
 * layouts from the bean's durations. Taps are forwarded with the bound bean to the
 * StudyDetailListener set through setListener, and are ignored while none is set.
 */
package com.netease.vopen.wminutes.ui.wminutes.header;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.text.span.SpanHelper;
import com.netease.vopen.util.system.DeviceUtil;
import com.netease.vopen.wminutes.beans.StudyDetailBean;
import com.netease.vopen.wminutes.widget.fireworks.FireSceneView;

public class TodayRemainingView implements View.OnClickListener {
    public View rootView;

    public ImageView studyDetailImage;

    /**
     * 今天剩余时间
     */
    public TextView todayRemainingText;

    /**
     * Holds today's time figure; it is shown in both of today's branches and hidden once the whole
     * plan is finished.
     */
    public View todayTimeLayout;
    public TextView remainingTimeText;

    /**
     * 制定新计划
     */
    public TextView addPlanText;

    public FireSceneView fireView;

    /**
     * 总剩余时间
     */
    public RelativeLayout totalRemainingLayout;
    public TextView totalRemainingText;
    public ImageView changePlanButton;

    /**
     * The last bean passed to bindData, including null; every click callback receives it.
     */
    protected StudyDetailBean studyDetail;

    private StudyDetailListener listener;

    /**
     * The fireworks view starts hidden until bindData decides the state.
     */
    public void bindViews(View rootView) {
        this.rootView = rootView;
        studyDetailImage = (ImageView) rootView.findViewById(R.id.wm_studydetail_img);
        studyDetailImage.setOnClickListener(this);
        todayRemainingText = (TextView) rootView.findViewById(R.id.wm_today_remaining_txt);

        todayTimeLayout = rootView.findViewById(R.id.wm_studydetail_todaytime_layout);
        remainingTimeText = (TextView) rootView.findViewById(R.id.wm_today_remaining_time_tv);
        addPlanText = (TextView) rootView.findViewById(R.id.wm_today_add_new_plan_txt);
        addPlanText.setOnClickListener(this);
        fireView = (FireSceneView) rootView.findViewById(R.id.wm_fireview);
        fireView.setVisibility(View.GONE);

        totalRemainingLayout = (RelativeLayout) rootView.findViewById(R.id.wm_total_remaining_layout);
        changePlanButton = (ImageView) rootView.findViewById(R.id.wm_change_plan_img);
        changePlanButton.setOnClickListener(this);
        totalRemainingText = (TextView) rootView.findViewById(R.id.wm_total_remaining_text);
    }

    /**
     * Today's seconds left choose between the remaining branch (above zero) and the overrun branch
     * (zero or below); a total duration of zero or below then overrides either one with the
     * finished state. A null bean sets the field but leaves all views as they were.
     */
    public void bindData(StudyDetailBean studyDetail) {
        this.studyDetail = studyDetail;
        if (this.studyDetail != null) {
            if (this.studyDetail.getTodayLeftDuration() > 0) {
                // The string resource takes the nickname as a format argument.
                String todayRemaining = todayRemainingText.getContext()
                        .getString(R.string.w_minutes_today_remaining);
                todayRemaining = String.format(todayRemaining, this.studyDetail.getNickName());
                todayRemainingText.setText(todayRemaining);
                // Seconds are split into minutes and seconds, e.g. 125 gives 2 and 5, and 45 gives
                // 0 and 45.
                int minute = this.studyDetail.getTodayLeftDuration() / 60;
                int second = this.studyDetail.getTodayLeftDuration() % 60;
                String minuteText = rootView.getResources().getString(R.string.w_minutes_minute);
                String secendText = rootView.getResources().getString(R.string.w_minutes_second);
                StringBuffer remaining = new StringBuffer();
                // When minutes are zero only seconds are written, so the text never starts with 0
                // minutes.
                if (minute != 0) {
                    remaining.append(minute);
                    remaining.append(minuteText);
                    remaining.append(second);
                    remaining.append(secendText);
                } else {
                    remaining.append(second);
                    remaining.append(secendText);
                }
                todayTimeLayout.setVisibility(View.VISIBLE);
                // A text size of 30 dp, converted to pixels, for the styled time text.
                int textSiez = DeviceUtil.dpToPx(rootView.getContext(), 30);
                String remainingText = remaining.toString();
                int whiteColor = Color.WHITE;

                // The numbers passed here match the parts appended to the text above: both values
                // when minutes are shown, otherwise only seconds.
                String[] strings;
                if (minute != 0) {
                    strings = new String[]{String.valueOf(minute), String.valueOf(second)};
                } else {
                    strings = new String[]{String.valueOf(second)};
                }
                CharSequence measureStr = SpanHelper.applyColorAndSize(rootView.getContext(),
                        whiteColor, textSiez, remainingText, strings);
                remainingTimeText.setText(measureStr);
                addPlanText.setVisibility(View.GONE);
                // In this branch the fireworks are hidden; the overrun branch shows them.
                fireView.setVisibility(View.GONE);
                totalRemainingLayout.setVisibility(View.VISIBLE);
                // Whole minutes, truncated; e.g. 150 seconds gives 2.
                int totalMinute = (int) (this.studyDetail.getTotalLeftDuration() / 60);
                // A remainder under one minute is shown as 1 rather than 0, e.g. 30 seconds left
                // gives 1.
                if (totalMinute == 0 && this.studyDetail.getTotalLeftDuration() > 0) {
                    totalMinute = 1;
                }
                int totalDay = this.studyDetail.getTotalLeftDays();
                int totalColor = Color.parseColor("#af5050");
                int bgColor = Color.parseColor("#ccffffff");
                // Five dp converted to pixels and passed as padding for the rounded-background
                // span.
                int padding = DeviceUtil.dpToPx(totalRemainingText.getContext(), 5);
                // The same minute and day values fill the string resource and are passed to the
                // span helper, so both places change together.
                String totalRemainingS = totalRemainingText.getContext().getString(R.string.w_minutes_plan_remaining_m, totalMinute, totalDay);
                String[] totalRemainingStrings = new String[]{String.valueOf(totalMinute), String.valueOf(totalDay)};
                CharSequence totalStr = SpanHelper.applyRoundBackground(totalRemainingText.getContext(), totalColor,
                        bgColor, padding, totalRemainingS, totalRemainingStrings);
                totalRemainingText.setText(totalStr);
            } else if (this.studyDetail.getTodayLeftDuration() <= 0) {
                String todayRemaining = todayRemainingText.getContext()
                        .getString(R.string.w_minutes_today_beyond);
                todayRemaining = String.format(todayRemaining, this.studyDetail.getNickName());
                todayRemainingText.setText(todayRemaining);
                // Negating the duration turns the overrun into a positive value; e.g. -125 gives 2
                // minutes and 5 seconds.
                int minute = -this.studyDetail.getTodayLeftDuration() / 60;
                int second = -this.studyDetail.getTodayLeftDuration() % 60;
                String minuteText = rootView.getResources().getString(R.string.w_minutes_minute);
                String secendText = rootView.getResources().getString(R.string.w_minutes_second);
                StringBuffer remaining = new StringBuffer();
                if (minute != 0) {
                    remaining.append(minute);
                    remaining.append(minuteText);
                    remaining.append(second);
                    remaining.append(secendText);
                } else {
                    remaining.append(second);
                    remaining.append(secendText);
                }
                todayTimeLayout.setVisibility(View.VISIBLE);
                int textSiez = DeviceUtil.dpToPx(rootView.getContext(), 30);
                String remainingText = remaining.toString();
                int whiteColor = Color.WHITE;

                String[] strings;
                if (minute != 0) {
                    strings = new String[]{String.valueOf(minute), String.valueOf(second)};
                } else {
                    strings = new String[]{String.valueOf(second)};
                }
                CharSequence measureStr = SpanHelper.applyColorAndSize(rootView.getContext(),
                        whiteColor, textSiez, remainingText, strings);
                remainingTimeText.setText(measureStr);
                addPlanText.setVisibility(View.GONE);
                // Unlike the remaining branch, this branch shows the fireworks view.
                fireView.setVisibility(View.VISIBLE);
                totalRemainingLayout.setVisibility(View.VISIBLE);
                int totalMinute = (int) (this.studyDetail.getTotalLeftDuration() / 60);
                // The same one-minute floor as in the remaining branch.
                if (totalMinute == 0 && this.studyDetail.getTotalLeftDuration() > 0) {
                    totalMinute = 1;
                }
                int totalDay = this.studyDetail.getTotalLeftDays();
                int totalColor = Color.parseColor("#af5050");
                int bgColor = Color.parseColor("#ccffffff");
                int padding = DeviceUtil.dpToPx(totalRemainingText.getContext(), 5);
                String totalRemainingS = totalRemainingText.getContext().getString(R.string.w_minutes_plan_remaining_m, totalMinute, totalDay);
                String[] totalRemainingStrings = new String[]{String.valueOf(totalMinute), String.valueOf(totalDay)};
                CharSequence totalStr = SpanHelper.applyRoundBackground(totalRemainingText.getContext(), totalColor,
                        bgColor, padding, totalRemainingS, totalRemainingStrings);
                totalRemainingText.setText(totalStr);
            }
            //总计划完成
            if (this.studyDetail.getTotalLeftDuration() <= 0) {
                String todayRemaining = todayRemainingText.getContext()
                        .getString(R.string.w_minutes_today_finished);
                todayRemaining = String.format(todayRemaining, this.studyDetail.getNickName());
                todayRemainingText.setText(todayRemaining);
                todayTimeLayout.setVisibility(View.GONE);
                addPlanText.setVisibility(View.VISIBLE);
                fireView.setVisibility(View.VISIBLE);
                totalRemainingLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Each clickable view maps to one callback, and all of them pass the bound bean, which is
        // null if bindData was given null or has not been called yet.
        switch (view.getId()) {
            case R.id.wm_studydetail_img://详情图
                if (listener != null) {
                    listener.onStudyDetailImageClick(studyDetail);
                }
                break;
            case R.id.wm_today_add_new_plan_txt://添加计划
                if (listener != null) {
                    listener.onAddPlanClick(studyDetail);
                }
                break;
            case R.id.wm_change_plan_img://更改计划
                if (listener != null) {
                    listener.onChangePlanClick(studyDetail);
                }
                break;
        }
    }

    public void setListener(StudyDetailListener listener) {
        this.listener = listener;
    }

}
