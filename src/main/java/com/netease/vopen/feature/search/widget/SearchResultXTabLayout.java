/*
 * Passes both constructors straight to FMXTabLayout and adds nothing else, so its look and
 * behaviour are those of FMXTabLayout.
 */
package com.netease.vopen.feature.search.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.netease.vopen.feature.audio.vopenfm.widget.FMXTabLayout;

/**
 * 搜索结果页Tab导航栏
 */
public class SearchResultXTabLayout extends FMXTabLayout {

    public SearchResultXTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchResultXTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
