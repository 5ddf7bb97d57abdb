/*
 * Gives callers typed access to five views of one result item, two SimpleDraweeView images and
 * three TextViews, which a subclass sets once and which are never reassigned since the fields are
 * final.
 */
package com.netease.vopen.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Views of search_third_content_layout (external video result), bound by SearchThirdBinding.
 */
public abstract class SearchThirdBindingBase extends ViewDataBinding {
    @NonNull
    public final com.facebook.drawee.view.SimpleDraweeView searchThirdImageSdv;
    @NonNull
    public final android.widget.TextView contentTitleTv;
    @NonNull
    public final android.widget.TextView contentSourceTv;
    @NonNull
    public final com.facebook.drawee.view.SimpleDraweeView contentSourceSdv;
    @NonNull
    public final android.widget.TextView itemEpisodes;

    protected SearchThirdBindingBase(Object _bindingComponent, View _root, int _localFieldCount
        , com.facebook.drawee.view.SimpleDraweeView searchThirdImageSdv
        , android.widget.TextView contentTitleTv
        , android.widget.TextView contentSourceTv
        , com.facebook.drawee.view.SimpleDraweeView contentSourceSdv
        , android.widget.TextView itemEpisodes
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.searchThirdImageSdv = searchThirdImageSdv;
        this.contentTitleTv = contentTitleTv;
        this.contentSourceTv = contentSourceTv;
        this.contentSourceSdv = contentSourceSdv;
        this.itemEpisodes = itemEpisodes;
    }
}
