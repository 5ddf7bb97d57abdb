/*
 * Formatter installed when setValueFormatter receives null; like the label formatter, it renders
 * the float with default string conversion, so 0.5 prints as 0.5.
 */
package com.netease.vopen.wminutes.widget.chart.axis;

import com.netease.vopen.wminutes.widget.chart.formatter.ValueFormatter;

class DefaultAxisValueFormatter implements ValueFormatter {

    final AxisBase axisBase;

    DefaultAxisValueFormatter(AxisBase axisBase) {
        this.axisBase = axisBase;
    }

    @Override
    public String format(float value, AxisBase axis) {
        return "" + value;
    }
}
