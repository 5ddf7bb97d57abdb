package com.netease.vopen.view.wheel.widget;

/** Told when the wheel starts scrolling and when it comes to rest. */
public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
