/*
 * Base type for the topic header that exposes ten views as public final fields and holds a
 * TopicBasicInfo in mTopicInfo for subclasses. The constructor only stores the views; setTopicInfo
 * is abstract, so each subclass decides how the info reaches mTopicInfo and the views.
 */
package com.netease.vopen.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.feature.newcom.topic.bean.TopicBasicInfo;
import com.netease.vopen.view.CommonExpandableTextView;

public abstract class TopicHeaderBaseBinding extends ViewDataBinding {
  public final CommonExpandableTextView contentText;

  public final TextView nameTv;

  public final ImageView iconIv;

  public final SimpleDraweeView coverSdv;

  public final LinearLayout tagLayout;

  public final LinearLayout actionLayout;

  public final SimpleDraweeView image1Sdv;

  public final SimpleDraweeView image2Sdv;

  public final SimpleDraweeView image3Sdv;

  public final TextView footerTv;

  /**
   * Protected and not final, so a subclass can store the latest info here; it stays null until
   * set, because the constructor does not touch it.
   */
  protected TopicBasicInfo mTopicInfo;

  protected TopicHeaderBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CommonExpandableTextView contentText, TextView nameTv, ImageView iconIv,
      SimpleDraweeView coverSdv, LinearLayout tagLayout, LinearLayout actionLayout,
      SimpleDraweeView image1Sdv, SimpleDraweeView image2Sdv, SimpleDraweeView image3Sdv,
      TextView footerTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contentText = contentText;
    this.nameTv = nameTv;
    this.iconIv = iconIv;
    this.coverSdv = coverSdv;
    this.tagLayout = tagLayout;
    this.actionLayout = actionLayout;
    this.image1Sdv = image1Sdv;
    this.image2Sdv = image2Sdv;
    this.image3Sdv = image3Sdv;
    this.footerTv = footerTv;
  }

  public abstract void setTopicInfo(TopicBasicInfo topicInfo);
}
