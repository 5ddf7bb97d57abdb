/*
 * Keeps typed references to three views of one inflated layout (a description TextView, an expand
 * ImageView and a nested RecyclerView) so callers can fill and wire them without looking them up
 * by id.
 */
package com.netease.vopen.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * search_outline_list binding: the outline card of a search result.
 */
public abstract class OutlineBindingBase extends ViewDataBinding {
    public final android.widget.TextView outlineDesc;
    public final android.widget.ImageView outlineExpandIv;
    public final androidx.recyclerview.widget.RecyclerView searchOutlineRecycler;

    /**
     * Subclasses pass views they have already found in the layout, and each one is stored once in
     * a final field, so the references cannot be swapped later.
     */
    protected OutlineBindingBase(Object _bindingComponent, View _root, int _localFieldCount
            , android.widget.TextView outlineDesc
            , android.widget.ImageView outlineExpandIv
            , androidx.recyclerview.widget.RecyclerView searchOutlineRecycler) {
        super(_bindingComponent, _root, _localFieldCount);
        this.outlineDesc = outlineDesc;
        this.outlineExpandIv = outlineExpandIv;
        this.searchOutlineRecycler = searchOutlineRecycler;
    }
}
