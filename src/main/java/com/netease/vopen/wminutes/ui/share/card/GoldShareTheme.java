/*
 * Seven-day chart section that only overrides the bar color with a fixed gold hex value.
 */
package com.netease.vopen.wminutes.ui.share.card;

import android.graphics.Color;

import com.netease.vopen.wminutes.ui.history.summary.SevenDaysChart;

/**
 * 金色主题的报告分享Section
 */
public class GoldShareTheme extends SevenDaysChart {


    @Override
    protected int getBarColor() {
        return Color.parseColor("#d5b45c");
    }
}
