/*
 * Gathers the custom views' attribute arrays from R.styleable under fixed names, in a class that
 * cannot be instantiated.
 */
package com.netease.vopen.attr;

import com.netease.vopen.R;

/**
 * 自定义控件的属性数组，下标与 R.styleable 中的顺序一致
 */
public final class AttrStyleables {

    public static final int[] HoloCircularProgressBar = R.styleable.HoloCircularProgressBar;
    public static final int[] SwipeFlingAdapterView = R.styleable.SwipeFlingAdapterView;

    private AttrStyleables() {
    }
}
