/*
 * Fallback timeline item for types with no dedicated view; it only supplies its own layout
 * resource and overrides no content binding, so it shows whatever the base view builds from that
 * layout.
 */
package com.netease.vopen.feature.timeline.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.netease.vopen.R;

/**
 * 未知类型布局
 */
public class TimeLineUnKownView extends TimeLineBaseView {

    // ==================== 初始化 ====================
    public TimeLineUnKownView(Context context) {
        super(context);
    }

    public TimeLineUnKownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeLineUnKownView(Context context, final AttributeSet attrs,
            final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getContentResId() {
        return R.layout.timeline_item_type_unkown;
    }


}
