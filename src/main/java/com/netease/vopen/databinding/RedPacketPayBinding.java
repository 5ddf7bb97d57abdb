/*
 * Holds typed references to sixteen views of one layout so callers can set texts, images and
 * visibility directly. These are the hbIconIv and hbCheckIv images, the hbName, hbDesc and
 * hbFreeMsg texts, and the rootLayout LinearLayout. They also include three numbered groups,
 * payTypeHbFq0 to payTypeHbFq2, each with one LinearLayout and two TextViews, plus the
 * LinearLayout payTypeHbFqLl. A subclass locates the views and passes them in parameter order, and
 * the final fields keep each reference fixed for the life of the binding.
 */
package com.netease.vopen.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Views of the layout bound by RedPacketPayBindingImpl, set once in the constructor in parameter order.
 */
public abstract class RedPacketPayBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageView hbCheckIv;
    @NonNull
    public final android.widget.TextView hbDesc;
    @NonNull
    public final android.widget.TextView hbFreeMsg;
    @NonNull
    public final android.widget.ImageView hbIconIv;
    @NonNull
    public final android.widget.TextView hbName;
    @NonNull
    public final android.widget.LinearLayout rootLayout;
    /**
     * The three groups share one naming pattern, payTypeHbFqN with the texts Tv0 and Tv1, so code
     * that handles them by index must keep all three field sets in step.
     */
    @NonNull
    public final android.widget.LinearLayout payTypeHbFq0;
    @NonNull
    public final android.widget.TextView payTypeHbFq0Tv0;
    @NonNull
    public final android.widget.TextView payTypeHbFq0Tv1;
    @NonNull
    public final android.widget.LinearLayout payTypeHbFq1;
    @NonNull
    public final android.widget.TextView payTypeHbFq1Tv0;
    @NonNull
    public final android.widget.TextView payTypeHbFq1Tv1;
    @NonNull
    public final android.widget.LinearLayout payTypeHbFq2;
    @NonNull
    public final android.widget.TextView payTypeHbFq2Tv0;
    @NonNull
    public final android.widget.TextView payTypeHbFq2Tv1;
    @NonNull
    public final android.widget.LinearLayout payTypeHbFqLl;

    /**
     * Sixteen parameters, many of the same type, are stored by position. Swapping two TextView
     * arguments in the caller compiles and runs, but shows texts in the wrong views.
     */
    protected RedPacketPayBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView hbCheckIv
        , android.widget.TextView hbDesc
        , android.widget.TextView hbFreeMsg
        , android.widget.ImageView hbIconIv
        , android.widget.TextView hbName
        , android.widget.LinearLayout rootLayout
        , android.widget.LinearLayout payTypeHbFq0
        , android.widget.TextView payTypeHbFq0Tv0
        , android.widget.TextView payTypeHbFq0Tv1
        , android.widget.LinearLayout payTypeHbFq1
        , android.widget.TextView payTypeHbFq1Tv0
        , android.widget.TextView payTypeHbFq1Tv1
        , android.widget.LinearLayout payTypeHbFq2
        , android.widget.TextView payTypeHbFq2Tv0
        , android.widget.TextView payTypeHbFq2Tv1
        , android.widget.LinearLayout payTypeHbFqLl
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.hbCheckIv = hbCheckIv;
        this.hbDesc = hbDesc;
        this.hbFreeMsg = hbFreeMsg;
        this.hbIconIv = hbIconIv;
        this.hbName = hbName;
        this.rootLayout = rootLayout;
        this.payTypeHbFq0 = payTypeHbFq0;
        this.payTypeHbFq0Tv0 = payTypeHbFq0Tv0;
        this.payTypeHbFq0Tv1 = payTypeHbFq0Tv1;
        this.payTypeHbFq1 = payTypeHbFq1;
        this.payTypeHbFq1Tv0 = payTypeHbFq1Tv0;
        this.payTypeHbFq1Tv1 = payTypeHbFq1Tv1;
        this.payTypeHbFq2 = payTypeHbFq2;
        this.payTypeHbFq2Tv0 = payTypeHbFq2Tv0;
        this.payTypeHbFq2Tv1 = payTypeHbFq2Tv1;
        this.payTypeHbFqLl = payTypeHbFqLl;
    }
}
