/*
 * Fallback axis formatter that getValueFormatter creates lazily; it prints the value with Java's
 * float-to-string conversion, so 2 becomes 2.0.
 */
package com.netease.vopen.wminutes.widget.chart.axis;

import com.netease.vopen.wminutes.widget.chart.formatter.ValueFormatter;

class DefaultAxisLabelFormatter implements ValueFormatter {

    final AxisBase axisBase;

    DefaultAxisLabelFormatter(AxisBase axisBase) {
        this.axisBase = axisBase;
    }

    @Override
    public String format(float value, AxisBase axis) {
        return "" + value;
    }
}
