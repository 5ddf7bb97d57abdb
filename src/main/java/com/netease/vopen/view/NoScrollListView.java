/*
 * List view that measures its full content height instead of scrolling, so that a scrolling parent
 * scrolls it.
 */
package com.netease.vopen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * desc : 高度完全展开、不可滚动的ListView
 */

public class NoScrollListView extends ListView {

    public NoScrollListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollListView(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 fits the measure spec's size bits, and AT_MOST lets the list
        // report the total height of its items.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, 
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
