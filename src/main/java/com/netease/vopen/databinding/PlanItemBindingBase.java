/*
 * Gives callers typed access to one row's image, icons, texts and progress bar without
 * findViewById, with a subclass supplying the views in constructor order.
 */
package com.netease.vopen.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.widget.progress.HorizontalProgressBar;

import androidx.databinding.ViewDataBinding;

/**
 * Holds the views of sc_plan_item (plan row of the study tab). Nothing is bound; callers fill them.
 */
public abstract class PlanItemBindingBase extends ViewDataBinding {

  // views
  public final SimpleDraweeView itemIv;
  public final ImageView certIv;
  public final TextView titleText;
  public final TextView subtitleText;
  public final HorizontalProgressBar progressBar;
  public final TextView progressText;
  public final TextView scheduleText;
  public final ImageView moreIv;

  /**
   * PlanItemBinding passes slots 1 to 8 in exactly this order. The four TextViews can trade places
   * without any cast failing, so a reorder here would put titles or progress text into the wrong
   * views.
   */
  protected PlanItemBindingBase(Object bindingComponent, View root, int localFieldCount,
      SimpleDraweeView itemIv,
      ImageView certIv,
      TextView titleText,
      TextView subtitleText,
      HorizontalProgressBar progressBar,
      TextView progressText,
      TextView scheduleText,
      ImageView moreIv) {
    super(bindingComponent, root, localFieldCount);
    this.itemIv = itemIv;
    this.certIv = certIv;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.progressBar = progressBar;
    this.progressText = progressText;
    this.scheduleText = scheduleText;
    this.moreIv = moreIv;
  }
}
