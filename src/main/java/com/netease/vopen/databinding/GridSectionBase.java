/*
 * Declares an abstract binding with four public final views: moreIv, schoolGridView, titleTv and
 * topLayout, each set once in the constructor. It declares no data variable and no setter.
 */
package com.netease.vopen.databinding;

import android.view.View;

public abstract class GridSectionBase extends androidx.databinding.ViewDataBinding {
  // views
  public final android.widget.ImageView moreIv;
  public final com.netease.vopen.view.MyGridView schoolGridView;
  public final android.widget.TextView titleTv;
  public final android.widget.RelativeLayout topLayout;

  protected GridSectionBase(
      Object bindingComponent,
      View root,
      int localFieldCount,
      android.widget.ImageView moreIv,
      com.netease.vopen.view.MyGridView schoolGridView,
      android.widget.TextView titleTv,
      android.widget.RelativeLayout topLayout) {
    super(bindingComponent, root, localFieldCount);
    this.moreIv = moreIv;
    this.schoolGridView = schoolGridView;
    this.titleTv = titleTv;
    this.topLayout = topLayout;
  }
}
