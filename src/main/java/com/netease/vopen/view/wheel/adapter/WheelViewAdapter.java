package com.netease.vopen.view.wheel.adapter;

/** The items of a WheelView. */
public interface WheelViewAdapter {
    int getItemsCount();

    /** The text the wheel shows for the item at index. */
    CharSequence getItemLabel(int index);
}
