/*
 * Holds typed references to the views of one feed item layout, plus the DoubleFeedBean shown in
 * it. A concrete subclass passes each view into the protected constructor once, and after that the
 * view fields never change. Callers push a bean through setFeed, and the subclass decides how that
 * bean reaches the views.
 */
package com.netease.vopen.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.beans.DoubleFeedBean;

public abstract class BaseFeedItemBinding extends ViewDataBinding {
  public final LinearLayout bottomTagLayout;

  public final ConstraintLayout feedContainer;

  public final ImageView countIcon;

  public final TextView countText;

  public final SimpleDraweeView cover;

  public final SimpleDraweeView cover1;

  public final LinearLayout coverTagLayout;

  public final TextView descriptionText;

  public final TextView timeText;

  public final TextView titleText;

  /**
   * Written by setFeed in subclasses and read again each time the views are rebound.
   */
  protected DoubleFeedBean mFeed;

  protected BaseFeedItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout bottomTagLayout, ConstraintLayout feedContainer, ImageView countIcon,
      TextView countText, SimpleDraweeView cover, SimpleDraweeView cover1,
      LinearLayout coverTagLayout, TextView descriptionText, TextView timeText, TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomTagLayout = bottomTagLayout;
    this.feedContainer = feedContainer;
    this.countIcon = countIcon;
    this.countText = countText;
    this.cover = cover;
    this.cover1 = cover1;
    this.coverTagLayout = coverTagLayout;
    this.descriptionText = descriptionText;
    this.timeText = timeText;
    this.titleText = titleText;
  }

  /**
   * Implementations store the bean and schedule a rebind rather than updating the views within
   * this call.
   */
  public abstract void setFeed(DoubleFeedBean feed);
}
