/*
 * Turns a NumberPicker into an item wheel: setViewAdapter maps adapter positions 0 to count-1 onto
 * the picker's values and shows each item's label in place of the number. Listeners are kept in
 * two lists. Each add re-installs one picker listener that fans out to the whole list, so every
 * added listener hears each event once.
 */
package com.netease.vopen.view.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import com.netease.vopen.view.wheel.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/** A scrolling picker of an adapter's items; the current item is the one in the middle. */
public class WheelView extends NumberPicker {
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    /**
     * Holds the last state reported to scroll listeners; it is shared across events, so a touch
     * scroll followed by a fling reports one start and one finish.
     */
    private boolean scrolling;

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
        // An empty or null adapter still leaves a valid 0..0 range, with no labels set.
        setMaxValue(Math.max(0, count - 1));
        if (count > 0) {
            String[] labels = new String[count];
            for (int i = 0; i < count; i++) {
                CharSequence label = adapter.getItemLabel(i);
                labels[i] = label == null ? "" : label.toString();
            }
            setDisplayedValues(labels);
        }
        // Without wrapping, the wheel stops at the first and last item.
        setWrapSelectorWheel(false);
    }

    public int getCurrentItem() {
        return getValue();
    }

    public void setCurrentItem(int index) {
        setValue(index);
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
        // Replacing the picker's single listener on each add does no harm, because the new one
        // reads the whole list.
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                for (OnWheelChangedListener l : changingListeners) {
                    l.onChanged(WheelView.this, oldVal, newVal);
                }
            }
        });
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChange(NumberPicker view, int scrollState) {
                // Touch scroll and fling are one scroll: it starts on leaving idle and ends on return.
                boolean nowScrolling = scrollState != SCROLL_STATE_IDLE;
                // Going from touch scroll to fling keeps nowScrolling true, so no second start is
                // sent.
                if (nowScrolling == scrolling) {
                    return;
                }
                scrolling = nowScrolling;
                for (OnWheelScrollListener l : scrollingListeners) {
                    if (scrolling) {
                        l.onScrollingStarted(WheelView.this);
                    } else {
                        l.onScrollingFinished(WheelView.this);
                    }
                }
            }
        });
    }
}
