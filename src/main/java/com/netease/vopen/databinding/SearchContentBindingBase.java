/*
 * Gives callers typed access to five views of one item (a SimpleDraweeView image, the playIv
 * ImageView and the itemEpisodes, playCount and titleTv texts) so they can fill them without
 * lookups.
 */
package com.netease.vopen.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Views of the layout bound by EpisodeItemBinding, set once in the constructor in parameter order.
 */
public abstract class SearchContentBindingBase extends ViewDataBinding {
    @NonNull
    public final com.facebook.drawee.view.SimpleDraweeView imageSdv;
    @NonNull
    public final android.widget.TextView itemEpisodes;
    @NonNull
    public final android.widget.TextView playCount;
    @NonNull
    public final android.widget.ImageView playIv;
    @NonNull
    public final android.widget.TextView titleTv;

    /**
     * Views are stored by position. The three TextViews can be swapped by a caller without a cast
     * error, so the argument order must match the slots the subclass reads.
     */
    protected SearchContentBindingBase(Object _bindingComponent, View _root, int _localFieldCount
        , com.facebook.drawee.view.SimpleDraweeView imageSdv
        , android.widget.TextView itemEpisodes
        , android.widget.TextView playCount
        , android.widget.ImageView playIv
        , android.widget.TextView titleTv
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageSdv = imageSdv;
        this.itemEpisodes = itemEpisodes;
        this.playCount = playCount;
        this.playIv = playIv;
        this.titleTv = titleTv;
    }
}
