/*
 * Adapts an array of any element type to the wheel, counting a null array as empty.
 */
package com.netease.vopen.view.wheel.adapter;

import android.content.Context;

/** A wheel adapter over an array; each item shows as its toString(). */
public class WheelArrayAdapter<T> extends WheelTextAdapter {
    private final T[] items;

    public WheelArrayAdapter(Context context, T[] items) {
        super(context);
        this.items = items;
    }

    @Override
    protected CharSequence getItemText(int index) {
        // A null array, an out-of-range index and a null element all give null, which WheelView
        // shows as an empty label.
        if (items == null || index < 0 || index >= items.length || items[index] == null) {
            return null;
        }
        T item = items[index];
        return item instanceof CharSequence ? (CharSequence) item : item.toString();
    }

    @Override
    public int getItemsCount() {
        return items == null ? 0 : items.length;
    }
}
