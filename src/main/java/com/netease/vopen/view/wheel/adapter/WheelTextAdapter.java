package com.netease.vopen.view.wheel.adapter;

import android.content.Context;

/** A wheel adapter whose items are texts; subclasses give the count and each item's text. */
public abstract class WheelTextAdapter implements WheelViewAdapter {
    protected WheelTextAdapter(Context context) {
    }

    protected abstract CharSequence getItemText(int index);

    @Override
    public CharSequence getItemLabel(int index) {
        return getItemText(index);
    }
}
