/*
 * Horizontal scroll view that reports each scroll position change, with the new and previous
 * offsets, to one optional listener.
 */
package com.netease.vopen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class VopenHScrollView extends HorizontalScrollView {

    public VopenHScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VopenHScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private ScrollViewListener scrollListener = null;

    public interface ScrollViewListener {
        void onScrolled(VopenHScrollView scrollView, int x, int y, int oldX, int oldY);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Runs before the listener, so the listener sees the scroll state after the change; with
        // no listener set the change is simply not reported.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrolled(this, l, t, oldl, oldt);
        }
    }
}
