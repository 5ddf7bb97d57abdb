/*
 * Exposes a FrameLayout named container and an ImageView as public final fields. The constructor
 * fills them once with views a subclass supplies, and the class adds no variables or binding
 * logic.
 */
package com.netease.vopen.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

public abstract class FrameImageBinding extends ViewDataBinding {

    public final FrameLayout container;

    public final ImageView imageView;

    protected FrameImageBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                FrameLayout container, ImageView imageView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
        this.imageView = imageView;
    }
}
