/*
 * Fills a flow layout from a TagAdapter: setAdapter removes the current children, then adds the
 * adapter's views in item order.
 */
package com.netease.vopen.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;

import com.netease.vopen.widget.FlowLineLayout;

/**
 * A flow layout whose tags come from a {@link TagAdapter}.
 */
public class TagFlowLayout extends FlowLineLayout {

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TagAdapter<?> adapter) {
        // A null adapter throws here.
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            addTag(adapter, i);
        }
    }

    /**
     * Binds the wildcard type to T, so the value from getItem can be passed to getView.
     */
    private <T> void addTag(TagAdapter<T> adapter, int position) {
        addView(adapter.getView(this, position, adapter.getItem(position)));
    }
}
