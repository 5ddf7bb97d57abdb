/*
 * Holds final references to a study list item's views: a SimpleDraweeView image, a live-tag
 * LinearLayout, a LottieAnimationView and a TextView, and title and subtitle TextViews. A subclass
 * constructor assigns each of them once.
 */
package com.netease.vopen.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class StudyListItemBaseBinding extends ViewDataBinding {
    public final com.facebook.drawee.view.SimpleDraweeView itemStudyListIv;
    public final com.airbnb.lottie.LottieAnimationView itemStudyListLiveTagIv;
    public final android.widget.LinearLayout itemStudyListLiveTagLl;
    public final android.widget.TextView itemStudyListLiveTagTv;
    public final android.widget.TextView itemStudyListSubtitleTv;
    public final android.widget.TextView itemStudyListTitleTv;

    /**
     * The parameter order matches the field order, and the subclass passes the slots out of
     * numeric order to satisfy it.
     */
    protected StudyListItemBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.facebook.drawee.view.SimpleDraweeView itemStudyListIv
        , com.airbnb.lottie.LottieAnimationView itemStudyListLiveTagIv
        , android.widget.LinearLayout itemStudyListLiveTagLl
        , android.widget.TextView itemStudyListLiveTagTv
        , android.widget.TextView itemStudyListSubtitleTv
        , android.widget.TextView itemStudyListTitleTv
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.itemStudyListIv = itemStudyListIv;
        this.itemStudyListLiveTagIv = itemStudyListLiveTagIv;
        this.itemStudyListLiveTagLl = itemStudyListLiveTagLl;
        this.itemStudyListLiveTagTv = itemStudyListLiveTagTv;
        this.itemStudyListSubtitleTv = itemStudyListSubtitleTv;
        this.itemStudyListTitleTv = itemStudyListTitleTv;
    }

}
