/*
 * Keeps one View in a final field set by the constructor.
 */
package com.netease.vopen.view;

import android.view.View;

/**
 * 持有一个view的包装类
 */
public class ViewWrapper {
    private final View view;
    public ViewWrapper(View v) {
        this.view = v;
    }
}
