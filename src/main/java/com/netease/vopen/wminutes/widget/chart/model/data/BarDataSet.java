package com.netease.vopen.wminutes.widget.chart.model.data;

/**
 * One bar: its x position and its value.
 */
public class BarDataSet {

    private final float x;
    private final float y;

    public BarDataSet(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
