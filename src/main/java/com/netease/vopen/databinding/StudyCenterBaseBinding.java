/*
 * Holds final references to a study center screen's container, back image, title, loading view,
 * RecyclerView and empty text. It also holds a StudyCenterGuideViewModel that subclasses store
 * through the abstract setViewModel. The views are fixed at construction; the view model is the
 * only field that can change afterwards.
 */
package com.netease.vopen.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.netease.vopen.feature.studycenter.mvvm.StudyCenterGuideViewModel;

public abstract class StudyCenterBaseBinding extends ViewDataBinding {
    /**
     * Protected and non-final so that a subclass's setViewModel can replace it. It stays null
     * until a subclass sets it.
     */
    protected StudyCenterGuideViewModel viewModel;
    public final android.widget.ImageView backImage;
    public final android.widget.RelativeLayout container;
    public final android.widget.TextView emptyText;
    public final com.netease.vopen.view.LoadingView loadingView;
    public final android.widget.TextView titleText;
    public final androidx.recyclerview.widget.RecyclerView recyclerView;

    protected StudyCenterBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.RelativeLayout container
        , android.widget.ImageView backImage
        , android.widget.TextView titleText
        , com.netease.vopen.view.LoadingView loadingView
        , androidx.recyclerview.widget.RecyclerView recyclerView
        , android.widget.TextView emptyText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
        this.backImage = backImage;
        this.titleText = titleText;
        this.loadingView = loadingView;
        this.recyclerView = recyclerView;
        this.emptyText = emptyText;
    }
    public abstract void setViewModel(StudyCenterGuideViewModel viewModel);

}
