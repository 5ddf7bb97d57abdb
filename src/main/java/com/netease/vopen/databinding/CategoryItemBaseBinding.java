/*
 * Holds direct references to the views of a category list item and the content bean that drives
 * it. A concrete subclass finds the views in the inflated layout and passes them to the
 * constructor in a fixed positional order. It also implements setContent, which stores the bean in
 * the shared content field and schedules a rebind. Callers hold this abstract type, so they can
 * reach views such as titleTv or coverImageView without looking them up.
 */
package com.netease.vopen.databinding;

import android.view.View;

public abstract class CategoryItemBaseBinding extends androidx.databinding.ViewDataBinding {
    /**
     * Parameters named after layout ids are stored under shorter field names, so
     * hmCardRankItemNumberIv becomes numberImageView. Several arguments share a type (five
     * TextViews, two RelativeLayouts), so swapping two of them in a subclass call would still
     * compile but would attach the wrong view.
     */
    protected CategoryItemBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.facebook.drawee.view.SimpleDraweeView coverImageView
        , com.facebook.drawee.view.SimpleDraweeView hmCardRankItemNumberIv
        , android.widget.TextView hmCardRankItemPlayCountTv
        , android.widget.RelativeLayout rootLayout
        , android.widget.TextView hmCardRankItemSubtitleTv
        , android.widget.LinearLayout hmCardRankItemTagLl
        , android.widget.TextView hmCardRankItemTimeTv
        , android.widget.TextView titleTv
        , android.widget.TextView subtitleTag
        , android.widget.RelativeLayout videoLayout
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.coverImageView = coverImageView;
        this.numberImageView = hmCardRankItemNumberIv;
        this.playCountTv = hmCardRankItemPlayCountTv;
        this.rootLayout = rootLayout;
        this.subtitleTv = hmCardRankItemSubtitleTv;
        this.tagLayout = hmCardRankItemTagLl;
        this.timeTv = hmCardRankItemTimeTv;
        this.titleTv = titleTv;
        this.subtitleTag = subtitleTag;
        this.videoLayout = videoLayout;
    }
    public final com.facebook.drawee.view.SimpleDraweeView coverImageView;
    public final com.facebook.drawee.view.SimpleDraweeView numberImageView;
    public final android.widget.TextView playCountTv;
    public final android.widget.RelativeLayout rootLayout;
    public final android.widget.TextView subtitleTv;
    public final android.widget.LinearLayout tagLayout;
    public final android.widget.TextView timeTv;
    public final android.widget.TextView titleTv;
    public final android.widget.TextView subtitleTag;
    public final android.widget.RelativeLayout videoLayout;
    /**
     * This is the bean most recently given to setContent, and it stays null until then. The
     * subclass's executeBindings reads it to fill the cover image and the title.
     */
    protected com.netease.vopen.feature.hmcategory.bean.CommonCategoryContentBean content;

    /**
     * Implementations store the bean, mark it dirty and request a rebind, so the view updates on
     * the next binding pass rather than at once.
     */
    public abstract void setContent(com.netease.vopen.feature.hmcategory.bean.CommonCategoryContentBean content);
}
