/*
 * Adapts a value animator to the chart: each animation frame requests a redraw through
 * postInvalidate, which may be called off the UI thread.
 */
package com.netease.vopen.wminutes.widget.chart;

import android.animation.ValueAnimator;

class ViewInvalidator implements ValueAnimator.AnimatorUpdateListener {

    final BaseChartView chart;

    ViewInvalidator(BaseChartView chart) {
        this.chart = chart;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        chart.postInvalidate();
    }
}
