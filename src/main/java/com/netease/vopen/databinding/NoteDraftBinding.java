/*
 * Holds typed references to the seven views of a note draft layout; a subclass finds them, and the
 * protected constructor hands the binding component, root and observed-field count to
 * ViewDataBinding, then fills each final field.
 */
package com.netease.vopen.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class NoteDraftBinding extends ViewDataBinding {
    public final TextView continueEditTv;
    public final TextView noteNumTv;
    public final RelativeLayout noteDraftLayout;
    public final TextView noteTitleTv;
    public final FrameLayout publishBarContainer;
    public final RelativeLayout sortLayout;
    public final TextView sortTypeTv;

    /**
     * Parameters follow a different order from the field declarations: noteNumTv comes first and
     * continueEditTv third, and subclasses must pass views in this parameter order.
     */
    protected NoteDraftBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView noteNumTv
        , TextView noteTitleTv
        , TextView continueEditTv
        , RelativeLayout noteDraftLayout
        , FrameLayout publishBarContainer
        , RelativeLayout sortLayout
        , TextView sortTypeTv
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.noteNumTv = noteNumTv;
        this.noteTitleTv = noteTitleTv;
        this.continueEditTv = continueEditTv;
        this.noteDraftLayout = noteDraftLayout;
        this.publishBarContainer = publishBarContainer;
        this.sortLayout = sortLayout;
        this.sortTypeTv = sortTypeTv;
    }
}
