/*
 * Abstract binding that holds five typed views of one layout as public final fields: an ImageView,
 * a Fresco SimpleDraweeView, a TextView, a PullToRefreshRecyclerView and a LinearLayout. A
 * concrete subclass finds these views in the inflated tree and passes them to the protected
 * constructor once, and the fields never change after that.
 */
package com.netease.vopen.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView;

public abstract class AbstractNoteOwnerBinding extends ViewDataBinding {
    @NonNull
    public final ImageView ownerIcon;
    @NonNull
    public final SimpleDraweeView ownerAvatar;
    @NonNull
    public final TextView ownerNameTv;
    @NonNull
    public final PullToRefreshRecyclerView noteRecyclerView;
    @NonNull
    public final LinearLayout contentLayout;

    protected AbstractNoteOwnerBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView ownerIcon, SimpleDraweeView ownerAvatar, TextView ownerNameTv, PullToRefreshRecyclerView noteRecyclerView
        , LinearLayout contentLayout
    ) {
        // ViewDataBinding reserves _localFieldCount observable slots in its constructor, so the
        // view fields are assigned only after super returns.
        super(_bindingComponent, _root, _localFieldCount);
        this.ownerIcon = ownerIcon;
        this.ownerAvatar = ownerAvatar;
        this.ownerNameTv = ownerNameTv;
        this.noteRecyclerView = noteRecyclerView;
        this.contentLayout = contentLayout;
    }


}
