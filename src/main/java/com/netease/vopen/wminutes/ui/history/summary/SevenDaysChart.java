/*
 * Fills the seven-day bar chart from a PreSevenDaysBean. Each list entry becomes one bar at its
 * index, with its duration divided by 60. The axes are styled and given the day-label and promise
 * formatters, and the resulting data set is handed to the chart. bindViews must run before
 * showData and animate, because both use the chart it finds. Every formatter keeps a reference
 * back to this object, and the bar label formatter reads this object's chart for its resources.
 */
package com.netease.vopen.wminutes.ui.history.summary;

import android.graphics.Color;
import android.view.View;

import com.netease.vopen.R;
import com.netease.vopen.wminutes.beans.PreSevenDaysBean;
import com.netease.vopen.wminutes.widget.chart.BarChartView;
import com.netease.vopen.wminutes.widget.chart.axis.XAxis;
import com.netease.vopen.wminutes.widget.chart.axis.YAxis;
import com.netease.vopen.wminutes.widget.chart.model.data.BarData;
import com.netease.vopen.wminutes.widget.chart.model.data.BarDataSet;
import com.netease.vopen.wminutes.widget.chart.model.data.BarDataSet2;
import com.netease.vopen.wminutes.widget.chart.render.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 学习总结：最近七天图表
 * <p>
 */
public class SevenDaysChart {

    private PreSevenDaysBean data;

    public View icon;

    public BarChartView chart;

    public void bindViews(View rootView) {

        icon = rootView.findViewById(R.id.wm_seven_days_icon);

        chart = rootView.findViewById(R.id.wm_chartbar);
    }


    public void showData(PreSevenDaysBean data) {
        this.data = data;
        // A null bean or list leaves the chart unchanged, though the field still stores what was
        // passed.
        if (this.data == null || this.data.getList() == null)
            return;

        // Integer division: a promise duration of 150 gives 2. That value drives both the y-axis
        // label and the visible value count.
        int promise = data.getPromiseDuration()/ 60;
        List<PreSevenDaysBean.StudyDrtn> days = data.getList();
        int len = days.size();
        ArrayList<BarDataSet> entries = new ArrayList<BarDataSet>();
        for (int i = 0; i < len; i++) {
            PreSevenDaysBean.StudyDrtn day = days.get(i);
            // The x value is the list index, which DayLabelFormatter uses to look the day back up.
            // Durations also lose any remainder below 60, so 119 draws as 1.
            entries.add(new BarDataSet(i, day.getDuration() / 60));
        }

        chart.setDrawValueAboveBar(true);
        // Twice the promise: a promise of 2 gives a max visible value count of 4.
        int maxcount = promise * 2;

        chart.setMaxVisibleValueCount(maxcount);
        chart.setChangeYAxisByMaxVisibleCount(true);
        XAxis xAxis = chart.getXAxis();
        xAxis.setGridColor(Color.parseColor("#d5b45c"));
        xAxis.setGridLineWidth(3f);
        xAxis.setLabelTextSize(Utils.convertDpToPixel(10f));
        xAxis.setLabelColor(Color.parseColor("#b2b2b2"));
        xAxis.setValueFormatter(new DayLabelFormatter(this, days));


        YAxis yAxis = chart.getYAxis();
        yAxis.setGridColor(Color.parseColor("#d5b45c"));
        yAxis.setGridLineWidth(3f);
        yAxis.setLabelTextSize(Utils.convertDpToPixel(10f));
        yAxis.setLabelColor(Color.parseColor("#b2b2b2"));
        yAxis.setValueFormatter(new PromiseAxisFormatter(this, promise));
        // The y axis is pinned to start at zero with extra top space, so the zero label from
        // PromiseAxisFormatter has a tick to sit on.
        yAxis.setSpaceTop(10f);
        yAxis.setCustomAxisMinimum(0.0f);

        BarDataSet2 set = new BarDataSet2(entries, "The year 2017");
        // getBarColor is protected, so a subclass can change the bar colour without touching this
        // setup.
        set.setColor(getBarColor());
        set.setDrawValues(true);
        set.setValueTextColor(Color.parseColor("#d5b45c"));
        set.setValueTextSize(Utils.convertDpToPixel(10f));
        set.setValueFormatter(new BarValueFormatter(this));

        ArrayList<BarDataSet2> dataSets = new ArrayList<BarDataSet2>();
        dataSets.add(set);
        BarData barData = new BarData(dataSets);
        barData.setBarWidth(0.6f);
        chart.setData(barData);
    }

    public void animate() {
        // Reads the chart's public animator field, so bindViews must have run. Without prior data,
        // there is nothing to animate.
        chart.animator.animateY(1000, 1000);
    }


    protected int getBarColor(){
        return Color.parseColor("#ffe9ae");
    }
}
