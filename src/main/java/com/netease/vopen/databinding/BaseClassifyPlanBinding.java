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
    public final android.widget.LinearLayout classifyLayout;
    @NonNull
    public final android.widget.LinearLayout classifyTagContainer;
    @NonNull
    public final android.widget.TextView expandTv;
    @NonNull
    public final android.widget.TextView introTv;
    @NonNull
    public final android.widget.ImageView joinPlanAddIcon;
    @NonNull
    public final android.widget.TextView joinPlanBtn;
    @NonNull
    public final android.widget.LinearLayout joinPlanLayout;
    @NonNull
    public final android.widget.TextView schoolInfoTv;
    @NonNull
    public final android.widget.LinearLayout subscribeLayout;
    @NonNull
    public final com.facebook.drawee.view.SimpleDraweeView subscribeSdv;
    @NonNull
    public final android.widget.TextView subscribeTv;
    @NonNull
    public final android.widget.TextView titleTv;
    @NonNull
    public final android.widget.TextView viewInfoTv;

    protected BaseClassifyPlanBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.LinearLayout classifyLayout
        , android.widget.LinearLayout classifyTagContainer
        , android.widget.TextView expandTv
        , android.widget.TextView introTv
        , android.widget.ImageView joinPlanAddIcon
        , android.widget.TextView joinPlanBtn
        , android.widget.LinearLayout joinPlanLayout
        , android.widget.TextView schoolInfoTv
        , android.widget.LinearLayout subscribeLayout
        , com.facebook.drawee.view.SimpleDraweeView subscribeSdv
        , android.widget.TextView subscribeTv
        , android.widget.TextView titleTv
        , android.widget.TextView viewInfoTv
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.classifyLayout = classifyLayout;
        this.classifyTagContainer = classifyTagContainer;
        this.expandTv = expandTv;
        this.introTv = introTv;
        this.joinPlanAddIcon = joinPlanAddIcon;
        this.joinPlanBtn = joinPlanBtn;
        this.joinPlanLayout = joinPlanLayout;
        this.schoolInfoTv = schoolInfoTv;
        this.subscribeLayout = subscribeLayout;
        this.subscribeSdv = subscribeSdv;
        this.subscribeTv = subscribeTv;
        this.titleTv = titleTv;
        this.viewInfoTv = viewInfoTv;
    }
}
