/*
 * Holds the six views of a recently learned row as final fields, filled once by the subclass
 * constructor in parameter order. There are no variables, so holders set text and images on these
 * views themselves.
 */
package com.netease.vopen.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Views of a "recently learned" row on the search page (layout new_search_recent_learn_item).
 */
public abstract class StudyItemBindingBase extends ViewDataBinding {

    public final android.widget.TextView titleTv;
    public final android.widget.TextView currentNumTv;
    public final android.widget.TextView totalNumTv;
    public final android.widget.TextView learnTimeTv;
    public final android.widget.ImageView typeImg;
    public final android.widget.TextView tagTv;

    /**
     * _localFieldCount is passed unchanged to ViewDataBinding; StudyItemBinding passes 0 because
     * it observes nothing.
     */
    protected StudyItemBindingBase(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView titleTv
        , android.widget.TextView currentNumTv
        , android.widget.TextView totalNumTv
        , android.widget.TextView learnTimeTv
        , android.widget.ImageView typeImg
        , android.widget.TextView tagTv
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleTv = titleTv;
        this.currentNumTv = currentNumTv;
        this.totalNumTv = totalNumTv;
        this.learnTimeTv = learnTimeTv;
        this.typeImg = typeImg;
        this.tagTv = tagTv;
    }
}
