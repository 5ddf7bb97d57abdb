/*
 * A text-only feed item: it reports no media and supplies no media view, which leaves the layout
 * to the base feed view.
 */
package com.netease.vopen.feature.newcom.group.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 帖子列表的Item
 */
public class TextGroupFeed extends BaseGroupFeedView {
    public TextGroupFeed(Context context) {
        super(context);
    }

    public TextGroupFeed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextGroupFeed(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected boolean hasMedia() {
        return false;
    }

    @Override
    protected View createMediaView() {
        // Null goes with hasMedia returning false.
        return null;
    }
}
