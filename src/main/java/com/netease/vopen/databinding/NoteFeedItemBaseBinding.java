/*
 * Holds the 14 views of one inflated layout and a nullable note bean. The view types and their
 * order match NoteFeedBaseBinding, but several fields carry other names, for example titleText,
 * rootLayout and noteTagText. A subclass supplies the views through the protected constructor and
 * implements setNote. getNote returns the protected note field, which stays null until an
 * implementation of setNote stores something there.
 */
package com.netease.vopen.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Views of the layout bound by NoteFeedItemBinding3, set once in the constructor in parameter order.
 */
public abstract class NoteFeedItemBaseBinding extends ViewDataBinding {
    /**
     * The nullability annotations are advisory; a null view reaching the constructor is stored as
     * is.
     */
    @NonNull
    public final com.facebook.drawee.view.SimpleDraweeView noteFeedItemAvataSdv;
    @NonNull
    public final android.widget.TextView noteFeedItemBottomDurationTv;
    @NonNull
    public final android.widget.ImageView noteFeedItemBottomPlayIv;
    @NonNull
    public final com.facebook.drawee.view.SimpleDraweeView noteFeedItemBottomSdv;
    @NonNull
    public final android.widget.TextView titleText;
    /**
     * Declared as a TextView, so it is given text, not a drawable.
     */
    @NonNull
    public final android.widget.TextView noteFeedItemBottomTypeIv;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout noteFeedItemCardCl;
    /**
     * rootLayout is the second ConstraintLayout parameter, right after noteFeedItemCardCl; the two
     * are interchangeable by type, so only their position keeps them apart.
     */
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    @NonNull
    public final android.widget.TextView noteFeedItemCountTv;
    @NonNull
    public final android.view.View noteFeedItemDivider;
    @NonNull
    public final android.widget.TextView noteTagText;
    @NonNull
    public final android.widget.TextView noteTitleText;
    @NonNull
    public final android.widget.TextView summaryText;
    @NonNull
    public final android.widget.TextView userNameText;

    /**
     * Written by implementations of setNote and read by getNote; it is null before the first set
     * and whenever null is passed in.
     */
    @Nullable
    protected com.netease.vopen.beans.HmModuleListBean.NoteBean note;

    /**
     * Positional parameters with repeated types, eight TextViews among them, so any reordering
     * here must be matched in every subclass call.
     */
    protected NoteFeedItemBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.facebook.drawee.view.SimpleDraweeView noteFeedItemAvataSdv
        , android.widget.TextView noteFeedItemBottomDurationTv
        , android.widget.ImageView noteFeedItemBottomPlayIv
        , com.facebook.drawee.view.SimpleDraweeView noteFeedItemBottomSdv
        , android.widget.TextView titleText
        , android.widget.TextView noteFeedItemBottomTypeIv
        , androidx.constraintlayout.widget.ConstraintLayout noteFeedItemCardCl
        , androidx.constraintlayout.widget.ConstraintLayout rootLayout
        , android.widget.TextView noteFeedItemCountTv
        , android.view.View noteFeedItemDivider
        , android.widget.TextView noteTagText
        , android.widget.TextView noteTitleText
        , android.widget.TextView summaryText
        , android.widget.TextView userNameText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.noteFeedItemAvataSdv = noteFeedItemAvataSdv;
        this.noteFeedItemBottomDurationTv = noteFeedItemBottomDurationTv;
        this.noteFeedItemBottomPlayIv = noteFeedItemBottomPlayIv;
        this.noteFeedItemBottomSdv = noteFeedItemBottomSdv;
        this.titleText = titleText;
        this.noteFeedItemBottomTypeIv = noteFeedItemBottomTypeIv;
        this.noteFeedItemCardCl = noteFeedItemCardCl;
        this.rootLayout = rootLayout;
        this.noteFeedItemCountTv = noteFeedItemCountTv;
        this.noteFeedItemDivider = noteFeedItemDivider;
        this.noteTagText = noteTagText;
        this.noteTitleText = noteTitleText;
        this.summaryText = summaryText;
        this.userNameText = userNameText;
    }

    /**
     * Abstract, so the concrete binding decides whether and how a new note triggers a rebind; the
     * argument may be null.
     */
    public abstract void setNote(@Nullable com.netease.vopen.beans.HmModuleListBean.NoteBean note);

    @Nullable
    public com.netease.vopen.beans.HmModuleListBean.NoteBean getNote() {
        return note;
    }
}
