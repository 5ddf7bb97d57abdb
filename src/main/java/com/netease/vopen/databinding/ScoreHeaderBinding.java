/*
 * Abstract binding that holds a TextView, an ExcludeFontPaddingTextView and two LinearLayouts of
 * one layout as public final fields, set once by the subclass constructor.
 */
package com.netease.vopen.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.netease.vopen.view.ExcludeFontPaddingTextView;

public abstract class ScoreHeaderBinding extends ViewDataBinding {
    @NonNull
    public final TextView rateNumTv;
    @NonNull
    public final ExcludeFontPaddingTextView scoreTv;
    @NonNull
    public final LinearLayout starStateLayout;
    @NonNull
    public final LinearLayout totalStarLayout;

    protected ScoreHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView rateNumTv, ExcludeFontPaddingTextView scoreTv, LinearLayout starStateLayout
        , LinearLayout totalStarLayout
    ) {
        // The base binding is built first; the four view fields are assigned after it.
        super(_bindingComponent, _root, _localFieldCount);
        this.rateNumTv = rateNumTv;
        this.scoreTv = scoreTv;
        this.starStateLayout = starStateLayout;
        this.totalStarLayout = totalStarLayout;
    }


}
