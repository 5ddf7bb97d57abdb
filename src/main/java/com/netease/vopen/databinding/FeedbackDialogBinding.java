/*
 * Abstract binding that holds a LinearLayout, an EditText, a RecyclerView and two TextViews of one
 * layout as public final fields. A subclass passes these to the protected constructor once.
 */
package com.netease.vopen.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class FeedbackDialogBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout cancelLayout;
    @NonNull
    public final EditText feedbackEt;
    @NonNull
    public final RecyclerView feedbackRecycler;
    @NonNull
    public final TextView submitTv;
    @NonNull
    public final TextView titleTv;

    protected FeedbackDialogBinding(Object _bindingComponent, View _root, int _localFieldCount
        , LinearLayout cancelLayout, EditText feedbackEt, RecyclerView feedbackRecycler, TextView submitTv
        , TextView titleTv
    ) {
        // The base constructor runs first with the root and the observable slot count; the view
        // fields are assigned after it.
        super(_bindingComponent, _root, _localFieldCount);
        this.cancelLayout = cancelLayout;
        this.feedbackEt = feedbackEt;
        this.feedbackRecycler = feedbackRecycler;
        this.submitTv = submitTv;
        this.titleTv = titleTv;
    }


}
