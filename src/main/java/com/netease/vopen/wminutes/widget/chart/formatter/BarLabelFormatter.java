/*
 * Callback that turns a bar value into its label text, given its data set, that set's index and
 * the viewport.
 */
package com.netease.vopen.wminutes.widget.chart.formatter;

import com.netease.vopen.wminutes.widget.chart.model.data.BarDataSet;
import com.netease.vopen.wminutes.widget.chart.render.ViewPortHandler;

public interface BarLabelFormatter {

    String format(float value, BarDataSet dataSet, int dataSetIndex,
                  ViewPortHandler viewPortHandler);
}
