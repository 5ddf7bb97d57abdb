/*
 * Horizontal axis settings; the label offset below the content is 4 dp instead of the 5 dp that
 * AxisBase sets.
 */
package com.netease.vopen.wminutes.widget.chart.axis;

import com.netease.vopen.wminutes.widget.chart.render.Utils;

public class XAxis extends AxisBase {

    public int labelSkipCount = 1;

    public int labelFrequency = 1;


    public XAxis() {
        yOffset = Utils.convertDpToPixel(4f);
    }
}
