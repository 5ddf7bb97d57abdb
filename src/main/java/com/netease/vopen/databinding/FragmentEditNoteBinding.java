/*
 * Abstract base for the note editor screen that holds final references to fifteen views, among
 * them an EditNoteWebView, a LoadingView, a publish TextView, several ImageViews and the layouts
 * around them. It declares no variable, so a concrete subclass only passes the views to the
 * protected constructor. That constructor forwards the binding component, root and field count to
 * ViewDataBinding before assigning the views.
 */
package com.netease.vopen.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Views of the layout bound by EditNoteBindingImpl, set once in the constructor in parameter order.
 */
public abstract class FragmentEditNoteBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageView addImageIv;
    @NonNull
    public final android.widget.ImageView addTimeIv;
    @NonNull
    public final android.widget.ImageView addTitleIv;
    @NonNull
    public final android.widget.TextView autoSaveTv;
    @NonNull
    public final android.widget.ImageView closeBtn;
    @NonNull
    public final android.widget.ImageView editNumIv;
    @NonNull
    public final com.netease.vopen.view.LoadingView loadingView;
    @NonNull
    public final android.widget.TextView publishBtn;
    @NonNull
    public final android.widget.RelativeLayout rootLayout;
    @NonNull
    public final android.widget.LinearLayout saveLayout;
    @NonNull
    public final android.widget.RelativeLayout toolLayout;
    @NonNull
    public final android.widget.LinearLayout topLayout;
    /**
     * Typed as a plain View, so only base View methods are available on it without a cast.
     */
    @NonNull
    public final android.view.View topLine;
    @NonNull
    public final android.widget.TextView videoTitleTv;
    /**
     * Exposed as the project's EditNoteWebView type rather than a generic WebView, so its own
     * methods can be called without casting.
     */
    @NonNull
    public final com.netease.vopen.feature.note.ui.EditNoteWebView webview;

    /**
     * Five ImageView parameters share a type, as do the two RelativeLayouts, the two LinearLayouts
     * and the three TextViews. Only argument order keeps each field on the right view, because a
     * swap among them still compiles.
     */
    protected FragmentEditNoteBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView addImageIv
        , android.widget.ImageView addTimeIv
        , android.widget.ImageView addTitleIv
        , android.widget.TextView autoSaveTv
        , android.widget.ImageView closeBtn
        , android.widget.ImageView editNumIv
        , com.netease.vopen.view.LoadingView loadingView
        , android.widget.TextView publishBtn
        , android.widget.RelativeLayout rootLayout
        , android.widget.LinearLayout saveLayout
        , android.widget.RelativeLayout toolLayout
        , android.widget.LinearLayout topLayout
        , android.view.View topLine
        , android.widget.TextView videoTitleTv
        , com.netease.vopen.feature.note.ui.EditNoteWebView webview
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.addImageIv = addImageIv;
        this.addTimeIv = addTimeIv;
        this.addTitleIv = addTitleIv;
        this.autoSaveTv = autoSaveTv;
        this.closeBtn = closeBtn;
        this.editNumIv = editNumIv;
        this.loadingView = loadingView;
        this.publishBtn = publishBtn;
        this.rootLayout = rootLayout;
        this.saveLayout = saveLayout;
        this.toolLayout = toolLayout;
        this.topLayout = topLayout;
        this.topLine = topLine;
        this.videoTitleTv = videoTitleTv;
        this.webview = webview;
    }
}
