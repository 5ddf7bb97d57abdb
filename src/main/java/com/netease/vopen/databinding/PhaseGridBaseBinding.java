/*
 * Holds the views of a phase picker panel: a close button, the root layout, a MyGridView of phases
 * and a tips text. A subclass supplies them through the constructor, and callers set up the grid
 * and listeners through the public fields.
 */
package com.netease.vopen.databinding;

import android.view.View;

public abstract class PhaseGridBaseBinding extends androidx.databinding.ViewDataBinding {
    /**
     * The layout-based name topTipsTv is stored as tipsTv. The others keep their names, and the
     * subclass must pass all four in this order.
     */
    protected PhaseGridBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView closeBtn
        , android.widget.RelativeLayout rootLayout
        , com.netease.vopen.view.MyGridView phaseGridView
        , android.widget.TextView topTipsTv
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.closeBtn = closeBtn;
        this.rootLayout = rootLayout;
        this.phaseGridView = phaseGridView;
        this.tipsTv = topTipsTv;
    }
    public final android.widget.ImageView closeBtn;
    public final android.widget.RelativeLayout rootLayout;
    public final com.netease.vopen.view.MyGridView phaseGridView;
    public final android.widget.TextView tipsTv;
}
