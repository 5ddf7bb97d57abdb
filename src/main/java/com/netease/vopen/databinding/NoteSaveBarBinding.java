/*
 * Holds typed references to a save bar's root layout and its three text views; the protected
 * constructor passes the binding component, root and observed-field count to ViewDataBinding, then
 * stores the views.
 */
package com.netease.vopen.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class NoteSaveBarBinding extends ViewDataBinding {

    public final TextView cancelTv;
    public final LinearLayout bottomLayout;

    public final TextView onlySaveTv;

    public final TextView saveAndPublishTv;

    /**
     * Positional: cancelTv first, saveAndPublishTv last.
     */
    protected NoteSaveBarBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView cancelTv
        , TextView onlySaveTv
        , LinearLayout bottomLayout
        , TextView saveAndPublishTv
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cancelTv = cancelTv;
        this.onlySaveTv = onlySaveTv;
        this.bottomLayout = bottomLayout;
        this.saveAndPublishTv = saveAndPublishTv;
    }
}
