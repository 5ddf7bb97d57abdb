/*
 * Keeps final references to 13 views of one inflated layout plus a note item bean. The protected
 * constructor forwards the binding component, root and local field count to ViewDataBinding, then
 * stores the views in parameter order. The bean field is written only by implementations of the
 * abstract setNoteItem and read back by getNoteItem.
 */
package com.netease.vopen.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * item_common_note binding: one note of the note lists.
 */
public abstract class NoteItemBinding2 extends ViewDataBinding {
    /**
     * No nullability annotations are declared on these fields; the constructor stores each
     * argument unchecked.
     */
    public final com.netease.vopen.view.CommonExpandableTextView noteContent;
    public final android.widget.TextView noteStatusTv;
    public final android.widget.TextView noteCountTv;
    public final android.widget.LinearLayout courseLayout;
    public final com.facebook.drawee.view.SimpleDraweeView videoCoverSdv;
    public final android.widget.TextView videoTitleTv;
    public final android.widget.TextView videoDesTv;
    public final android.widget.TextView videoCountTv;
    public final android.widget.ImageView voteIv;
    public final android.widget.LinearLayout storeLayout;
    public final android.widget.ImageView storeIv;
    public final android.widget.LinearLayout shareLayout;
    public final android.widget.LinearLayout moreLayout;

    /**
     * Protected for the subclass's setNoteItem; null until an item is set.
     */
    protected com.netease.vopen.feature.note.bean.NoteItemBean mNoteItem;

    /**
     * Parameters are positional, with five TextViews, four LinearLayouts and two ImageViews among
     * the 13 views, so a reordering compiles silently and must be matched by the subclass.
     */
    protected NoteItemBinding2(Object _bindingComponent, View _root, int _localFieldCount
            , com.netease.vopen.view.CommonExpandableTextView noteContent
            , android.widget.TextView noteStatusTv
            , android.widget.TextView noteCountTv
            , android.widget.LinearLayout courseLayout
            , com.facebook.drawee.view.SimpleDraweeView videoCoverSdv
            , android.widget.TextView videoTitleTv
            , android.widget.TextView videoDesTv
            , android.widget.TextView videoCountTv
            , android.widget.ImageView voteIv
            , android.widget.LinearLayout storeLayout
            , android.widget.ImageView storeIv
            , android.widget.LinearLayout shareLayout
            , android.widget.LinearLayout moreLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.noteContent = noteContent;
        this.noteStatusTv = noteStatusTv;
        this.noteCountTv = noteCountTv;
        this.courseLayout = courseLayout;
        this.videoCoverSdv = videoCoverSdv;
        this.videoTitleTv = videoTitleTv;
        this.videoDesTv = videoDesTv;
        this.videoCountTv = videoCountTv;
        this.voteIv = voteIv;
        this.storeLayout = storeLayout;
        this.storeIv = storeIv;
        this.shareLayout = shareLayout;
        this.moreLayout = moreLayout;
    }

    /**
     * Abstract, so the concrete binding controls how a new item marks it for rebinding.
     */
    public abstract void setNoteItem(com.netease.vopen.feature.note.bean.NoteItemBean noteItem);

    public com.netease.vopen.feature.note.bean.NoteItemBean getNoteItem() {
        return mNoteItem;
    }
}
