package com.netease.vopen.view.wheel.widget;

/** Told each time the wheel's current item changes. */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
