/*
 * Scroll view that reports every scroll change to one listener, and also tells it when the visible
 * bottom has reached the end of the content.
 */
package com.netease.vopen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 带有滚动监听的ScrollView
 */
public class ObservableScrollView extends ScrollView {

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private OnScrollListener scrollListener;

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrolled(this);
            // Fires on each scroll change while the visible bottom is at or past the content
            // range, so it can repeat. With no listener set, nothing is checked.
            if (getScrollY() + getHeight() >= computeVerticalScrollRange()) {
                scrollListener.onReachBottom(this);
            }
        }
    }

    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    public interface OnScrollListener {
        void onScrolled(ObservableScrollView view);

        void onReachBottom(ObservableScrollView view);
    }
}
