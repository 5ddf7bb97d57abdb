package com.netease.vopen.view.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import com.netease.vopen.view.wheel.adapter.WheelViewAdapter;

/** A scrolling picker of an adapter's items; the current item is the one in the middle. */
public class WheelView extends NumberPicker {
    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        // Displayed values must be cleared before the range shrinks, then match the new range.
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(Math.max(0, count - 1));
        if (count > 0) {
            String[] labels = new String[count];
            for (int i = 0; i < count; i++) {
                CharSequence label = adapter.getItemLabel(i);
                labels[i] = label == null ? "" : label.toString();
            }
            setDisplayedValues(labels);
        }
        setWrapSelectorWheel(false);
    }

    public int getCurrentItem() {
        return getValue();
    }

    public void setCurrentItem(int index) {
        setValue(index);
    }
}
