/*
 * Abstract holder for a classify chip's two views, the root LinearLayout and its name TextView,
 * assigned once by the constructor after ViewDataBinding is set up.
 */
package com.netease.vopen.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * partition_filter_item binding: one classify chip.
 */
public abstract class ClassifyItemBinding extends ViewDataBinding {
    public final android.widget.LinearLayout rootLayout;
    public final android.widget.TextView classifyName;

    protected ClassifyItemBinding(Object _bindingComponent, View _root, int _localFieldCount
            , android.widget.LinearLayout rootLayout
            , android.widget.TextView classifyName) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.classifyName = classifyName;
    }
}
