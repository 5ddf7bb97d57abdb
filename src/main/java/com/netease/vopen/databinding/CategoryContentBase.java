/*
 * Declares the abstract binding for a category content item. It holds five view references that a
 * subclass passes in, plus a protected content bean that the subclass's setContent stores and
 * later binds to those views.
 */
package com.netease.vopen.databinding;

import android.view.View;

import com.netease.vopen.feature.hmcategory.bean.CommonCategoryContentBean;

public abstract class CategoryContentBase extends androidx.databinding.ViewDataBinding {
  // views
  public final com.facebook.drawee.view.SimpleDraweeView cover;
  public final com.facebook.drawee.view.SimpleDraweeView sortIcon;
  public final android.widget.RelativeLayout rootLayout;
  public final android.widget.TextView titleTv;
  public final android.widget.TextView viewsCountTv;
  // variables
  protected CommonCategoryContentBean content;

  /**
   * localFieldCount goes straight to ViewDataBinding. The views are stored as given, with no null
   * check, in the order cover, sortIcon, rootLayout, titleTv, viewsCountTv.
   */
  protected CategoryContentBase(
      Object bindingComponent,
      View root,
      int localFieldCount,
      com.facebook.drawee.view.SimpleDraweeView cover,
      com.facebook.drawee.view.SimpleDraweeView sortIcon,
      android.widget.RelativeLayout rootLayout,
      android.widget.TextView titleTv,
      android.widget.TextView viewsCountTv) {
    super(bindingComponent, root, localFieldCount);
    this.cover = cover;
    this.sortIcon = sortIcon;
    this.rootLayout = rootLayout;
    this.titleTv = titleTv;
    this.viewsCountTv = viewsCountTv;
  }

  public abstract void setContent(CommonCategoryContentBean content);
}
