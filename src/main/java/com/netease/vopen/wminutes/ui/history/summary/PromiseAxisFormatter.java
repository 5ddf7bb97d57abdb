/*
 * Labels the y axis only at zero and at the promised value, leaving every other tick blank.
 */
package com.netease.vopen.wminutes.ui.history.summary;

import com.netease.vopen.wminutes.widget.chart.formatter.ValueFormatter;
import com.netease.vopen.wminutes.widget.chart.axis.AxisBase;

class PromiseAxisFormatter implements ValueFormatter {
    final SevenDaysChart owner;
    final int promiseHours;

    PromiseAxisFormatter(SevenDaysChart owner, int promiseHours) {
        this.owner = owner;
        this.promiseHours = promiseHours;
    }

    @Override
    public String format(float value, AxisBase axis) {
        // The tick is truncated first, so 2.9 matches a promise of 2. With promiseHours 0, only
        // the zero tick gets a label.
        int hour = (int) value;
        if (hour == 0 || promiseHours == hour)
            return hour + "";
        return "";
    }
}
