/*
 * Holds the views of a tag section with an icon, a title, a subtitle, a "more" text, a count text,
 * a flow layout of tags and their container. A subclass supplies the views through the
 * constructor, and callers fill them through the public final fields. The class stores nothing
 * beyond these references.
 */
package com.netease.vopen.databinding;

import android.view.View;

public abstract class FlowTagsBaseBinding extends androidx.databinding.ViewDataBinding {
    /**
     * The layout-based parameter names are stored under shorter field names: hmYouThinkIv becomes
     * iconImageView, hmYouThinkMoreTv becomes moreTv, hmYouThinkTv becomes countTv and layoutTags
     * becomes containerLayout. The two TextView pairs share a type, so a subclass must keep this
     * order.
     */
    protected FlowTagsBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView hmYouThinkIv
        , android.widget.TextView titleTv
        , android.widget.TextView subtitleTv
        , android.widget.TextView hmYouThinkMoreTv
        , com.netease.vopen.widget.FlowLineLayout tagFlowLayout
        , android.widget.TextView hmYouThinkTv
        , android.widget.LinearLayout layoutTags
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.iconImageView = hmYouThinkIv;
        this.titleTv = titleTv;
        this.subtitleTv = subtitleTv;
        this.moreTv = hmYouThinkMoreTv;
        this.tagFlowLayout = tagFlowLayout;
        this.countTv = hmYouThinkTv;
        this.containerLayout = layoutTags;
    }
    public final android.widget.ImageView iconImageView;
    public final android.widget.TextView titleTv;
    public final android.widget.TextView subtitleTv;
    public final android.widget.TextView moreTv;
    public final com.netease.vopen.widget.FlowLineLayout tagFlowLayout;
    public final android.widget.TextView countTv;
    public final android.widget.LinearLayout containerLayout;
}
