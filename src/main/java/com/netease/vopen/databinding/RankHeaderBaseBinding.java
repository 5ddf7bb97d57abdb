/*
 * Holds the title and subtitle text views of a rank list header. A subclass supplies them through
 * the constructor, and callers set their text.
 */
package com.netease.vopen.databinding;

import android.view.View;

public abstract class RankHeaderBaseBinding extends androidx.databinding.ViewDataBinding {
    /**
     * Both parameters are TextViews with layout-based names, stored as subtitleTv and titleTv. The
     * subtitle comes first, so the subclass must pass the views in that order.
     */
    protected RankHeaderBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView hmCardRankHeaderSubtitleTv
        , android.widget.TextView hmCardRankHeaderTitleTv
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.subtitleTv = hmCardRankHeaderSubtitleTv;
        this.titleTv = hmCardRankHeaderTitleTv;
    }
    public final android.widget.TextView subtitleTv;
    public final android.widget.TextView titleTv;
}
