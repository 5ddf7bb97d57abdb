/*
 * Places the indicator line by the title's left edge and a fixed width, in place of the library's
 * default span.
 */
package com.netease.vopen.view.indicator;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

/** Line indicator of lineWidth that starts xOffset from the title's left edge. */
public class LeftLinePagerIndicator extends LinePagerIndicator {

    public LeftLinePagerIndicator(Context context) {
        super(context);
    }

    @Override
    protected float lineLeft(PositionData data) {
        return data.mLeft + getXOffset();
    }

    @Override
    protected float lineRight(PositionData data) {
        // Fixed width: title left 100, xOffset 10 and lineWidth 20 give a line from 110 to 130.
        return lineLeft(data) + getLineWidth();
    }
}
