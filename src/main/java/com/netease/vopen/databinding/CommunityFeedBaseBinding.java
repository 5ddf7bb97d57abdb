/*
 * Holds the five views of the community feed topic item as public final references, set once by
 * the constructor after ViewDataBinding receives the component, the root and the observed-field
 * count.
 */
package com.netease.vopen.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class CommunityFeedBaseBinding extends ViewDataBinding {

    // views
    public final android.widget.TextView hotTv;
    public final android.widget.TextView infoTv;
    public final android.widget.ImageView topicIv;
    public final android.widget.LinearLayout joinLayout;
    public final android.widget.TextView titleTv;


    /**
     * Parameter order fixes how a subclass must pass the views; hotTv and infoTv share a type, so
     * swapping them would still compile.
     */
    protected CommunityFeedBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView hotTv
        , android.widget.TextView infoTv
        , android.widget.ImageView topicIv
        , android.widget.LinearLayout joinLayout
        , android.widget.TextView titleTv
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.hotTv = hotTv;
        this.infoTv = infoTv;
        this.topicIv = topicIv;
        this.joinLayout = joinLayout;
        this.titleTv = titleTv;
    }

}
