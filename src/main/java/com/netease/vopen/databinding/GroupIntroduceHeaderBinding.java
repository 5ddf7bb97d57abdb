/*
 * Abstract base for a group's introduction header. It holds final references to nine views: a
 * Fresco cover image, title, description, count and time texts, a create-topic button and two
 * divider images. It also holds one nullable GroupBasicInfo variable. A concrete subclass supplies
 * the views through the protected constructor and implements setGroupBasicInfo, while
 * getGroupBasicInfo only returns the stored field.
 */
package com.netease.vopen.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Views of the layout bound by GroupIntroduceHeaderBindingImpl, set once in the constructor in parameter order.
 */
public abstract class GroupIntroduceHeaderBinding extends ViewDataBinding {
    @NonNull
    public final com.facebook.drawee.view.SimpleDraweeView groupCover;
    @NonNull
    public final android.widget.TextView countTv;
    @NonNull
    public final android.widget.LinearLayout createTopicButton;
    @NonNull
    public final android.widget.TextView createTimeText;
    @NonNull
    public final android.widget.TextView groupIntroduceHeaderGroupDescTitleTv;
    @NonNull
    public final android.widget.TextView descTv;
    @NonNull
    public final android.widget.ImageView groupIntroduceHeaderHdividerIv;
    @NonNull
    public final android.widget.TextView titleTv;
    @NonNull
    public final android.widget.ImageView groupIntroduceHeaderVdividerIv;

    /**
     * Null until a subclass assigns it, so code reading it through getGroupBasicInfo has to handle
     * null.
     */
    @Nullable
    protected com.netease.vopen.feature.newcom.addgroup.beans.GroupBasicInfo groupBasicInfo;

    /**
     * Five TextView parameters and two divider ImageViews share types. A subclass that swaps two
     * of them compiles yet puts the wrong view in each field.
     */
    protected GroupIntroduceHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.facebook.drawee.view.SimpleDraweeView groupCover
        , android.widget.TextView countTv
        , android.widget.LinearLayout createTopicButton
        , android.widget.TextView createTimeText
        , android.widget.TextView groupIntroduceHeaderGroupDescTitleTv
        , android.widget.TextView descTv
        , android.widget.ImageView groupIntroduceHeaderHdividerIv
        , android.widget.TextView titleTv
        , android.widget.ImageView groupIntroduceHeaderVdividerIv
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.groupCover = groupCover;
        this.countTv = countTv;
        this.createTopicButton = createTopicButton;
        this.createTimeText = createTimeText;
        this.groupIntroduceHeaderGroupDescTitleTv = groupIntroduceHeaderGroupDescTitleTv;
        this.descTv = descTv;
        this.groupIntroduceHeaderHdividerIv = groupIntroduceHeaderHdividerIv;
        this.titleTv = titleTv;
        this.groupIntroduceHeaderVdividerIv = groupIntroduceHeaderVdividerIv;
    }

    /**
     * Abstract here, so storing the value and any view update happen only in the concrete binding.
     */
    public abstract void setGroupBasicInfo(@Nullable com.netease.vopen.feature.newcom.addgroup.beans.GroupBasicInfo groupBasicInfo);

    @Nullable
    public com.netease.vopen.feature.newcom.addgroup.beans.GroupBasicInfo getGroupBasicInfo() {
        return groupBasicInfo;
    }
}
