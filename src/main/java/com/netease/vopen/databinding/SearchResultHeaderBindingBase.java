/*
 * Holds sortRecycler and labelRecycler so callers can set their adapters and layout managers
 * directly.
 */
package com.netease.vopen.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * search_result_header binding: the sort and label rows above the search results.
 */
public abstract class SearchResultHeaderBindingBase extends ViewDataBinding {
    public final androidx.recyclerview.widget.RecyclerView sortRecycler;
    public final androidx.recyclerview.widget.RecyclerView labelRecycler;

    /**
     * Both arguments are RecyclerViews, so nothing checks their order except position: the
     * subclass passes slot 1 first and slot 2 second.
     */
    protected SearchResultHeaderBindingBase(Object _bindingComponent, View _root, int _localFieldCount
            , androidx.recyclerview.widget.RecyclerView sortRecycler
            , androidx.recyclerview.widget.RecyclerView labelRecycler) {
        super(_bindingComponent, _root, _localFieldCount);
        this.sortRecycler = sortRecycler;
        this.labelRecycler = labelRecycler;
    }
}
