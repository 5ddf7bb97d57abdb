/*
 * Holds one single-line TextView and its own copy of the data list. The next runnable advances
 * index, shows the new item with a slide-in and posts itself again. The scrolling flag and
 * removeCallbacks together end that chain: stopScroll clears both, and startScroll, setDataSource
 * and detaching all call stopScroll first.
 */
package com.netease.vopen.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖向滚动文字: shows the items of its data source one after another, each sliding in from below.
 * With loop on (the default) it starts over after the last item; with loop off it stops there.
 */
public class VerticalScrollTextView extends FrameLayout {

    private static final long INTERVAL = 3000L;
    /**
     * Delay between items with loop off, so the items run through quickly and stop on the last
     * one.
     */
    private static final long STEP_NO_LOOP = 120L;

    private final TextView textView;
    private final List<String> data = new ArrayList<>();
    private boolean loop = true;
    private int index = 0;
    private boolean scrolling = false;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // Guards a run already taken from the queue when stopScroll or a data change came
            // first.
            if (!scrolling || data.isEmpty()) {
                return;
            }
            // Example with 3 items and loop off: index goes from 0 to 1, then to 2, and the next
            // run finds 3 >= 3 and stops on the last item. With loop on it goes back to 0 and
            // keeps going every 3 seconds.
            if (index + 1 >= data.size()) {
                if (!loop) {
                    scrolling = false;
                    return;
                }
                index = 0;
            } else {
                index++;
            }
            show(true);
            postDelayed(this, loop ? INTERVAL : STEP_NO_LOOP);
        }
    };

    public VerticalScrollTextView(Context context) {
        this(context, null);
    }

    public VerticalScrollTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalScrollTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textView = new TextView(context);
        textView.setSingleLine(true);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Shows the first item at once; startScroll moves on through the others.
     */
    public void setDataSource(List<String> list) {
        // Stops any running chain first, so it cannot step through the new list with an old index.
        stopScroll();
        data.clear();
        // A null list is taken as empty, and the text is then cleared.
        if (list != null) {
            data.addAll(list);
        }
        index = 0;
        show(false);
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public void startScroll() {
        stopScroll();
        // With one item or none there is nothing to scroll to. index is not reset here, so a
        // restart goes on from the item shown; with loop off, a restart after the last item stops
        // at once.
        if (data.size() > 1) {
            scrolling = true;
            postDelayed(next, loop ? INTERVAL : STEP_NO_LOOP);
        }
    }

    public void stopScroll() {
        scrolling = false;
        removeCallbacks(next);
    }

    public void setGravity(int gravity) {
        textView.setGravity(gravity);
    }

    public void setTextStyle(Typeface typeface) {
        textView.setTypeface(typeface);
    }

    public void setLeftDrawable(Drawable drawable, int padding) {
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        textView.setCompoundDrawables(drawable, null, null, null);
        textView.setCompoundDrawablePadding(padding);
    }

    private void show(boolean animate) {
        textView.setText(data.isEmpty() ? "" : data.get(index));
        if (animate) {
            // Slides the text from one full height of itself below its place up to its place over
            // 300 ms.
            TranslateAnimation in = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 1f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0);
            in.setDuration(300);
            textView.startAnimation(in);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Scrolling is not resumed on reattach; startScroll has to be called again.
        stopScroll();
    }
}
