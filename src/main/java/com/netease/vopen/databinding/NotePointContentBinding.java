/*
 * Keeps final references to two views of one layout, a LinearLayout and a TextView, assigned once
 * by the protected constructor after ViewDataBinding receives the binding component, root and
 * local field count.
 */
package com.netease.vopen.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * note_point_item_content binding: one knowledge point.
 */
public abstract class NotePointContentBinding extends ViewDataBinding {
    public final android.widget.LinearLayout notePointLayout;
    public final android.widget.TextView notePointContentTv;

    protected NotePointContentBinding(Object _bindingComponent, View _root, int _localFieldCount
            , android.widget.LinearLayout notePointLayout
            , android.widget.TextView notePointContentTv) {
        super(_bindingComponent, _root, _localFieldCount);
        this.notePointLayout = notePointLayout;
        this.notePointContentTv = notePointContentTv;
    }
}
