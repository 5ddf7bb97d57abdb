/*
 * Builds the text drawn above each bar of the seven-day chart, using the owning chart's resources
 * for the unit string.
 */
package com.netease.vopen.wminutes.ui.history.summary;

import com.netease.vopen.R;
import com.netease.vopen.wminutes.widget.chart.formatter.BarLabelFormatter;
import com.netease.vopen.wminutes.widget.chart.model.data.BarDataSet;
import com.netease.vopen.wminutes.widget.chart.render.ViewPortHandler;

class BarValueFormatter implements BarLabelFormatter {
    final SevenDaysChart owner;

    BarValueFormatter(SevenDaysChart owner) {
        this.owner = owner;
    }

    @Override
    public String format(float value, BarDataSet dataSet, int pos, ViewPortHandler viewPortHandler) {
        // The label comes from the bar's own y value, not the value argument, and the cast
        // truncates: 45.7 shows as 45. A bar at zero or below gets no label.
        int barValue = (int) dataSet.getY();

        if (barValue <= 0)
            return "";
        else
            return barValue + owner.chart.getResources().getString(R.string.w_minutes_minutes);
    }
}
