/*
 * Holds typed references to the views of a note item (avatar, name, time, expandable content,
 * image layout, like count and icons) together with the NoteItemBean being shown. The protected
 * constructor passes the binding component, root and observed-field count to ViewDataBinding and
 * stores eleven views; setNote is left to a subclass.
 */
package com.netease.vopen.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.feature.newcom.widget.FeedImageLayout;
import com.netease.vopen.feature.note.bean.NoteItemBean;
import com.netease.vopen.view.CommonExpandableTextView;

public abstract class NoteItemBinding extends ViewDataBinding {
    public final SimpleDraweeView avatarSdv;
    public final LinearLayout bodyLayout;
    public final CommonExpandableTextView contentTv;
    public final FeedImageLayout imageLayout;
    public final LinearLayout footerLayout;
    public final TextView likeCountTv;
    public final ImageView moreIv;
    public final TextView nameTv;
    public final TextView timeTv;
    public final LinearLayout rootLayout;
    public final ImageView tagIv;
    /**
     * Unlike the other views, this field is not final and the constructor does not set it, so it
     * is null until assigned.
     */
    public TextView statusTv;

  /**
   * Note bean that subclasses can read; nothing in this type assigns it.
   */
  protected NoteItemBean mNote;

    /**
     * The parameter order differs from the field order, starting with imageLayout and ending with
     * rootLayout; subclasses must pass views in this order.
     */
    protected NoteItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , FeedImageLayout imageLayout
        , LinearLayout bodyLayout
        , CommonExpandableTextView contentTv
        , TextView timeTv
        , ImageView moreIv
        , LinearLayout footerLayout
        , TextView likeCountTv
        , SimpleDraweeView avatarSdv
        , TextView nameTv
        , ImageView tagIv
        , LinearLayout rootLayout
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageLayout = imageLayout;
        this.bodyLayout = bodyLayout;
        this.contentTv = contentTv;
        this.timeTv = timeTv;
        this.moreIv = moreIv;
        this.footerLayout = footerLayout;
        this.likeCountTv = likeCountTv;
        this.avatarSdv = avatarSdv;
        this.nameTv = nameTv;
        this.tagIv = tagIv;
        this.rootLayout = rootLayout;
    }
    public abstract void setNote(NoteItemBean note);
}
