/*
 * Holds final references to the views of a refreshable list screen: an add-note TextView, an
 * empty-state LinearLayout, a LoadingView, a PullToRefreshRecyclerView and a RelativeLayout named
 * flowlayoutBlock. Each is set once by a subclass constructor and read by callers as a public
 * field.
 */
package com.netease.vopen.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class RefreshListBaseBinding extends ViewDataBinding {
    public final android.widget.TextView addNoteBtn;
    public final android.widget.LinearLayout emptyLayout;
    public final com.netease.vopen.view.LoadingView loadingView;
    public final com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView refreshView;
    public final android.widget.RelativeLayout flowlayoutBlock;

    /**
     * The parameters follow the field order, and a subclass must supply them in this sequence.
     */
    protected RefreshListBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView addNoteBtn
        , android.widget.LinearLayout emptyLayout
        , com.netease.vopen.view.LoadingView loadingView
        , com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView refreshView
        , android.widget.RelativeLayout flowlayoutBlock
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.addNoteBtn = addNoteBtn;
        this.emptyLayout = emptyLayout;
        this.loadingView = loadingView;
        this.refreshView = refreshView;
        this.flowlayoutBlock = flowlayoutBlock;
    }

}
