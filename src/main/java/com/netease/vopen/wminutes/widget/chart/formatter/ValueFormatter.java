/*
 * Turns an axis value into label text; AxisBase.getFormattedLabel uses it for each axis entry.
 */
package com.netease.vopen.wminutes.widget.chart.formatter;

import com.netease.vopen.wminutes.widget.chart.axis.AxisBase;

public interface ValueFormatter {

    String format(float value, AxisBase axis);

}
