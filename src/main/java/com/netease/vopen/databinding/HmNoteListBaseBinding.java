/*
 * Abstract base for the note-list item binding that keeps a single public reference, to its
 * RecyclerView, and binds no variables.
 */
package com.netease.vopen.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class HmNoteListBaseBinding extends ViewDataBinding {

    // views
    public final androidx.recyclerview.widget.RecyclerView recyclerView;

    protected HmNoteListBaseBinding(Object _bindingComponent, View root_
            , int localFieldCount
            , androidx.recyclerview.widget.RecyclerView recyclerView
    ) {
        super(_bindingComponent, root_, localFieldCount);
        // Set once here and final, so subclasses must supply the view at construction.
        this.recyclerView = recyclerView;
    }
}
