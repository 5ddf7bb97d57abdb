/*
 * Holds what a chart view draws from: a viewport sized to the view, the bar data, a bar renderer
 * and an animator built around this view. Both setData and onSizeChanged end in the subclass's
 * notifyDataSetChanged, which is where calcMinMax and calcOffsets are expected to run.
 */
package com.netease.vopen.wminutes.widget.chart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.netease.vopen.wminutes.widget.chart.animation.ChartAnimator;
import com.netease.vopen.wminutes.widget.chart.model.data.BarData;
import com.netease.vopen.wminutes.widget.chart.renderer.BarChartRenderer;
import com.netease.vopen.wminutes.widget.chart.render.ViewPortHandler;

/**
 * Base of the chart views: the viewport, the data, the data renderer and the animator, whose every
 * frame redraws the view. Setting data or a new size recomputes the axes and offsets.
 */
public abstract class BaseChartView extends View {

    protected ViewPortHandler viewPortHandler;
    protected BarData data;
    /**
     * init does not create the renderer, so a subclass has to set it before anything draws with
     * it.
     */
    protected BarChartRenderer renderer;
    public ChartAnimator animator;

    public BaseChartView(Context context) {
        super(context);
        init();
    }

    public BaseChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Every constructor calls this from the View constructor chain, so an override in a subclass
     * runs before that subclass's own field initializers.
     */
    protected void init() {
        viewPortHandler = new ViewPortHandler();
        animator = new ChartAnimator(new ViewInvalidator(this));
    }

    public void setData(BarData data) {
        this.data = data;
        // The ranges and offsets are recomputed first, so the redraw that invalidate schedules
        // already uses the new data.
        notifyDataSetChanged();
        invalidate();
    }

    public ChartAnimator getAnimator() {
        return animator;
    }

    public ViewPortHandler getViewPortHandler() {
        return viewPortHandler;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The viewport takes the new width and height before notifyDataSetChanged, so offsets are
        // computed against the new size rather than the old one.
        viewPortHandler.setChartDimens(w, h);
        notifyDataSetChanged();
    }

    public abstract void notifyDataSetChanged();

    protected abstract void calcMinMax();

    public abstract void calcOffsets();
}
