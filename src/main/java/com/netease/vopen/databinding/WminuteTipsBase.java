/*
 * Declares an abstract binding for a tips layout holding five public final views: an arrow image,
 * a bubble image, a level SimpleDraweeView, a HorizontalProgressBar and a tips text. There is no
 * data variable; the constructor just stores the references it receives.
 */
package com.netease.vopen.databinding;

import android.view.View;

public abstract class WminuteTipsBase extends androidx.databinding.ViewDataBinding {
  // views
  public final android.widget.ImageView arrow;
  public final android.widget.ImageView bubbleIv;
  public final com.facebook.drawee.view.SimpleDraweeView levelSdv;
  public final com.netease.vopen.widget.progress.HorizontalProgressBar progress;
  public final android.widget.TextView tipsTv;

  protected WminuteTipsBase(
      Object bindingComponent,
      View root,
      int localFieldCount,
      android.widget.ImageView arrow,
      android.widget.ImageView bubbleIv,
      com.facebook.drawee.view.SimpleDraweeView levelSdv,
      com.netease.vopen.widget.progress.HorizontalProgressBar progress,
      android.widget.TextView tipsTv) {
    super(bindingComponent, root, localFieldCount);
    this.arrow = arrow;
    this.bubbleIv = bubbleIv;
    this.levelSdv = levelSdv;
    this.progress = progress;
    this.tipsTv = tipsTv;
  }
}
