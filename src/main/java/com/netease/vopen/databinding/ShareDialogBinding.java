/*
 * Holds typed references to a share dialog's root, content layout, cancel image and divider; the
 * protected constructor forwards the binding component, root and observed-field count to
 * ViewDataBinding, then stores the four views.
 */
package com.netease.vopen.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

public abstract class ShareDialogBinding extends ViewDataBinding {
    public final LinearLayout rootLayout;
    public final LinearLayout contentLayout;
    public final ImageView cancelIv;
    public final View divider;

    /**
     * Positional order: rootLayout, contentLayout, cancelIv, divider.
     */
    protected ShareDialogBinding(Object _bindingComponent, View _root, int _localFieldCount
        , LinearLayout rootLayout
        , LinearLayout contentLayout
        , ImageView cancelIv
        , View divider
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.contentLayout = contentLayout;
        this.cancelIv = cancelIv;
        this.divider = divider;
    }
}
