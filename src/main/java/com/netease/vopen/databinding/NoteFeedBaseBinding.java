/*
 * Keeps final references to the 14 views of one inflated layout together with one nullable note
 * bean. A subclass constructs it, passing the views positionally after the binding component, root
 * and local field count, and implements setNoteBean. getNoteBean simply reads the protected
 * noteBean field, so it reflects only what that implementation writes there and is null before any
 * bean is set.
 */
package com.netease.vopen.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Views of the layout bound by NoteFeedItemBinding2, set once in the constructor in parameter order.
 */
public abstract class NoteFeedBaseBinding extends ViewDataBinding {
    @NonNull
    public final com.facebook.drawee.view.SimpleDraweeView noteFeedItemAvataSdv;
    @NonNull
    public final android.widget.TextView noteFeedItemBottomDurationTv;
    @NonNull
    public final android.widget.ImageView noteFeedItemBottomPlayIv;
    @NonNull
    public final com.facebook.drawee.view.SimpleDraweeView noteFeedItemBottomSdv;
    @NonNull
    public final android.widget.TextView titleTv;
    /**
     * Typed as TextView, so it takes text rather than an image resource.
     */
    @NonNull
    public final android.widget.TextView noteFeedItemBottomTypeIv;
    /**
     * Two ConstraintLayouts follow each other in the parameter list, noteFeedItemCardCl and then
     * noteFeedItemCl; passing them the other way round compiles without complaint.
     */
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout noteFeedItemCardCl;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout noteFeedItemCl;
    @NonNull
    public final android.widget.TextView noteFeedItemCountTv;
    /**
     * A plain View, so only View methods such as setVisibility apply without a cast.
     */
    @NonNull
    public final android.view.View noteFeedItemDivider;
    @NonNull
    public final android.widget.TextView noteTagTv;
    @NonNull
    public final android.widget.TextView noteTitleTv;
    @NonNull
    public final android.widget.TextView summaryTv;
    @NonNull
    public final android.widget.TextView userNameTv;

    /**
     * Protected so an implementation of setNoteBean can store the bean here for getNoteBean; null
     * is a legal value.
     */
    @Nullable
    protected com.netease.vopen.beans.HmModuleListBean.NoteBean noteBean;

    /**
     * All 14 views are positional, and eight of them are TextViews, so the order a subclass passes
     * must match this list exactly.
     */
    protected NoteFeedBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.facebook.drawee.view.SimpleDraweeView noteFeedItemAvataSdv
        , android.widget.TextView noteFeedItemBottomDurationTv
        , android.widget.ImageView noteFeedItemBottomPlayIv
        , com.facebook.drawee.view.SimpleDraweeView noteFeedItemBottomSdv
        , android.widget.TextView titleTv
        , android.widget.TextView noteFeedItemBottomTypeIv
        , androidx.constraintlayout.widget.ConstraintLayout noteFeedItemCardCl
        , androidx.constraintlayout.widget.ConstraintLayout noteFeedItemCl
        , android.widget.TextView noteFeedItemCountTv
        , android.view.View noteFeedItemDivider
        , android.widget.TextView noteTagTv
        , android.widget.TextView noteTitleTv
        , android.widget.TextView summaryTv
        , android.widget.TextView userNameTv
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.noteFeedItemAvataSdv = noteFeedItemAvataSdv;
        this.noteFeedItemBottomDurationTv = noteFeedItemBottomDurationTv;
        this.noteFeedItemBottomPlayIv = noteFeedItemBottomPlayIv;
        this.noteFeedItemBottomSdv = noteFeedItemBottomSdv;
        this.titleTv = titleTv;
        this.noteFeedItemBottomTypeIv = noteFeedItemBottomTypeIv;
        this.noteFeedItemCardCl = noteFeedItemCardCl;
        this.noteFeedItemCl = noteFeedItemCl;
        this.noteFeedItemCountTv = noteFeedItemCountTv;
        this.noteFeedItemDivider = noteFeedItemDivider;
        this.noteTagTv = noteTagTv;
        this.noteTitleTv = noteTitleTv;
        this.summaryTv = summaryTv;
        this.userNameTv = userNameTv;
    }

    /**
     * Abstract, so the concrete binding decides how a new bean marks it for rebinding; the
     * argument may be null.
     */
    public abstract void setNoteBean(@Nullable com.netease.vopen.beans.HmModuleListBean.NoteBean noteBean);

    @Nullable
    public com.netease.vopen.beans.HmModuleListBean.NoteBean getNoteBean() {
        return noteBean;
    }
}
