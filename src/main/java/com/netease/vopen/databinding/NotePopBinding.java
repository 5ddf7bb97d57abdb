/*
 * Holds typed references to the five views of a note pop-up layout; a subclass finds them, and the
 * protected constructor forwards the binding component, root and observed-field count to
 * ViewDataBinding, then stores each view.
 */
package com.netease.vopen.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class NotePopBinding extends ViewDataBinding {
    public final ImageView closeIv;
    public final ImageView hotIv;
    public final TextView popButton;
    public final TextView titleTv;
    public final ConstraintLayout rootLayout;

    /**
     * Views are taken in this parameter order, which differs from the field declarations.
     */
    protected NotePopBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView popButton
        , ConstraintLayout rootLayout
        , ImageView closeIv
        , ImageView hotIv
        , TextView titleTv
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.popButton = popButton;
        this.rootLayout = rootLayout;
        this.closeIv = closeIv;
        this.hotIv = hotIv;
        this.titleTv = titleTv;
    }
}
