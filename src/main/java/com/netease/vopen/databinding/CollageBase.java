/*
 * Declares the abstract binding for a collage item. It holds a frame layout and a cover image view
 * supplied by the subclass, plus a protected collage bean.
 */
package com.netease.vopen.databinding;

import android.view.View;

import com.netease.vopen.feature.filter.bean.CollageBean;

public abstract class CollageBase extends androidx.databinding.ViewDataBinding {
  // views
  public final android.widget.FrameLayout frameLayout;
  public final com.facebook.drawee.view.SimpleDraweeView coverSdv;
  // variables
  protected CollageBean collage;

  protected CollageBase(
      Object bindingComponent,
      View root,
      int localFieldCount,
      android.widget.FrameLayout frameLayout,
      com.facebook.drawee.view.SimpleDraweeView coverSdv) {
    super(bindingComponent, root, localFieldCount);
    this.frameLayout = frameLayout;
    this.coverSdv = coverSdv;
  }

  /**
   * The abstract setter that each concrete subclass must implement for the collage variable.
   */
  public abstract void setCollage(CollageBean collage);
}
