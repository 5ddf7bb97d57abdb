/*
 * Keeps a final reference to a single TextView, set once by the protected constructor after the
 * binding component, root and local field count go to ViewDataBinding.
 */
package com.netease.vopen.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * note_point_item_title binding: a knowledge point group title.
 */
public abstract class NotePointTitleBinding extends ViewDataBinding {
    public final android.widget.TextView notePointTitleTv;

    protected NotePointTitleBinding(Object _bindingComponent, View _root, int _localFieldCount
            , android.widget.TextView notePointTitleTv) {
        super(_bindingComponent, _root, _localFieldCount);
        this.notePointTitleTv = notePointTitleTv;
    }
}
