/*
 * Holds the single text view that shows a phase name. A subclass supplies it, and callers set its
 * text directly.
 */
package com.netease.vopen.databinding;

import android.view.View;

public abstract class PhaseNameBaseBinding extends androidx.databinding.ViewDataBinding {
    protected PhaseNameBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView phaseNameTv
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.phaseNameTv = phaseNameTv;
    }
    public final android.widget.TextView phaseNameTv;
}
