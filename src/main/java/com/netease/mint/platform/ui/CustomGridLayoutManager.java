/*
 * LinearLayoutManager whose vertical scrolling can be switched off with setScrollEnabled; vertical
 * scrolling is allowed only while the flag and the base class both permit it.
 */
package com.netease.mint.platform.ui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

public class CustomGridLayoutManager extends LinearLayoutManager {
    private boolean scrollEnabled = true;

    public CustomGridLayoutManager(Context context) {
        super(context);
    }


    public void setScrollEnabled(boolean flag) {
        this.scrollEnabled = flag;
    }

    @Override
    public boolean canScrollVertically() {
        return scrollEnabled && super.canScrollVertically();
    }
}
