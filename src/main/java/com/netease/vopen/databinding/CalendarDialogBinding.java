/*
 * Keeps typed references to the five views of a calendar dialog layout; a subclass locates the
 * views and hands them to the protected constructor, which passes the binding component, root and
 * observed-field count up to ViewDataBinding and then stores each view in its final field.
 */
package com.netease.vopen.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class CalendarDialogBinding extends ViewDataBinding {
    public final LinearLayout contentLayout;
    public final LinearLayout nullLayout;
    public final RecyclerView calendarRecycler;
    public final LinearLayout rootLayout;
    public final ScrollView calendarScrollView;

    /**
     * Views are matched by position, so callers must pass them in exactly this parameter order.
     */
    protected CalendarDialogBinding(Object _bindingComponent, View _root, int _localFieldCount
        , LinearLayout contentLayout
        , LinearLayout nullLayout
        , RecyclerView calendarRecycler
        , LinearLayout rootLayout
        , ScrollView calendarScrollView
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.contentLayout = contentLayout;
        this.nullLayout = nullLayout;
        this.calendarRecycler = calendarRecycler;
        this.rootLayout = rootLayout;
        this.calendarScrollView = calendarScrollView;
    }
}
