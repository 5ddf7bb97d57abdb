/*
 * Turns an x-axis position into a zero-padded month.day label for the matching entry of the
 * seven-day list.
 */
package com.netease.vopen.wminutes.ui.history.summary;

import com.netease.vopen.wminutes.beans.PreSevenDaysBean;
import com.netease.vopen.wminutes.widget.chart.formatter.ValueFormatter;
import com.netease.vopen.wminutes.widget.chart.axis.AxisBase;

import java.util.List;

/**
 * 横轴天数label
 */
class DayLabelFormatter implements ValueFormatter {
    final SevenDaysChart owner;
    final List days;

    DayLabelFormatter(SevenDaysChart owner, List days) {
        this.owner = owner;
        this.days = days;
    }

    @Override
    public String format(float value, AxisBase axis) {
        // The axis value is truncated to an index into days, so it must fall within the list, and
        // each item is cast from the raw list.
        PreSevenDaysBean.StudyDrtn day = (PreSevenDaysBean.StudyDrtn) days.get((int) value);
        // Date numbers keep the day in the last two decimal digits and the month in the two before
        // them: 1107 gives month 11, day 7 and the label "11.07".
        int date = day.getDateNum() % 100;
        int month = (day.getDateNum() / 100) % 100;
        StringBuffer text = new StringBuffer();
        text.append(month < 10? "0"+ month: month);
        text.append(".");
        text.append(date < 10? "0" + date : date);
        return text.toString();
    }
}
