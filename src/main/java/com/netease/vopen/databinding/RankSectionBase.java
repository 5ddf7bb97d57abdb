/*
 * Declares an abstract binding for a rank section with five public final views: a more icon, a
 * rank item container LinearLayout, a HorizontalScrollView, a title text and a top layout. It
 * keeps no data variable.
 */
package com.netease.vopen.databinding;

import android.view.View;
import android.widget.HorizontalScrollView;

public abstract class RankSectionBase extends androidx.databinding.ViewDataBinding {
  // views
  public final android.widget.ImageView moreIv;
  public final android.widget.LinearLayout rankItemContainer;
  public final HorizontalScrollView rankScrollView;
  public final android.widget.TextView titleTv;
  public final android.widget.RelativeLayout topLayout;

  /**
   * The views are stored in parameter order, without checks.
   */
  protected RankSectionBase(
      Object bindingComponent,
      View root,
      int localFieldCount,
      android.widget.ImageView moreIv,
      android.widget.LinearLayout rankItemContainer,
      HorizontalScrollView rankScrollView,
      android.widget.TextView titleTv,
      android.widget.RelativeLayout topLayout) {
    super(bindingComponent, root, localFieldCount);
    this.moreIv = moreIv;
    this.rankItemContainer = rankItemContainer;
    this.rankScrollView = rankScrollView;
    this.titleTv = titleTv;
    this.topLayout = topLayout;
  }
}
