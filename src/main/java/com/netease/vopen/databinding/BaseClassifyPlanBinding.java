/*
 * Abstract holder for thirteen views of the classify plan layout: title and count, intro with its
 * expand button, a status icon and text, info text and the author's avatar and name. A subclass
 * supplies them all through the constructor, and callers read them through public final fields.
 * Nothing here looks up views or binds data.
 */
package com.netease.vopen.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Views of the layout bound by ClassifyPlanBinding, set once in the constructor in parameter order.
 */
public abstract class BaseClassifyPlanBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.LinearLayout infoLayout;
    @NonNull
    public final android.widget.LinearLayout classifyContainer;
    @NonNull
    public final android.widget.TextView expandBtn;
    @NonNull
    public final android.widget.TextView introTv;
    @NonNull
    public final android.widget.ImageView statusIcon;
    @NonNull
    public final android.widget.TextView statusTv;
    @NonNull
    public final android.widget.LinearLayout statusLayout;
    @NonNull
    public final android.widget.TextView infoTv;
    @NonNull
    public final android.widget.LinearLayout authorLayout;
    /**
     * Avatar view from the Fresco library.
     */
    @NonNull
    public final com.facebook.drawee.view.SimpleDraweeView authorAvatarIv;
    @NonNull
    public final android.widget.TextView authorNameTv;
    @NonNull
    public final android.widget.TextView titleTv;
    @NonNull
    public final android.widget.TextView countTv;

    /**
     * Eight of the thirteen parameters are TextView or LinearLayout, so a wrong order among them
     * compiles and puts a view into the wrong field.
     */
    protected BaseClassifyPlanBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.LinearLayout infoLayout
        , android.widget.LinearLayout classifyContainer
        , android.widget.TextView expandBtn
        , android.widget.TextView introTv
        , android.widget.ImageView statusIcon
        , android.widget.TextView statusTv
        , android.widget.LinearLayout statusLayout
        , android.widget.TextView infoTv
        , android.widget.LinearLayout authorLayout
        , com.facebook.drawee.view.SimpleDraweeView authorAvatarIv
        , android.widget.TextView authorNameTv
        , android.widget.TextView titleTv
        , android.widget.TextView countTv
    ) {
        // Every field is stored exactly as passed.
        super(_bindingComponent, _root, _localFieldCount);
        this.infoLayout = infoLayout;
        this.classifyContainer = classifyContainer;
        this.expandBtn = expandBtn;
        this.introTv = introTv;
        this.statusIcon = statusIcon;
        this.statusTv = statusTv;
        this.statusLayout = statusLayout;
        this.infoTv = infoTv;
        this.authorLayout = authorLayout;
        this.authorAvatarIv = authorAvatarIv;
        this.authorNameTv = authorNameTv;
        this.titleTv = titleTv;
        this.countTv = countTv;
    }
}
