/*
 * Keeps typed references to twelve views of one item so callers can fill them and show or hide
 * them directly. These are five TextViews, a SimpleDraweeView image, an ImageView, a
 * HorizontalProgressBar, three RelativeLayouts and a LinearLayout. It also answers setVariable
 * itself, so a subclass does not have to.
 */
package com.netease.vopen.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.widget.progress.HorizontalProgressBar;

/**
 * Holds the views of a bought-course item (sc_buy_item). Nothing is bound; callers fill them.
 */
public abstract class ScBuyItemBinding extends ViewDataBinding {

  // views
  public final TextView countText;
  public final SimpleDraweeView image;
  public final RelativeLayout imageRoot;
  public final ImageView moreImage;
  public final HorizontalProgressBar progressBar;
  public final RelativeLayout progressRoot;
  public final TextView statusText;
  public final RelativeLayout rootLayout;
  public final TextView scheduleText;
  public final TextView timeText;
  public final LinearLayout titleLayout;
  public final TextView titleText;

  /**
   * The parameters are not grouped by type, and TextViews are spread across the list. A subclass
   * must therefore pass views in exactly this order, because swapping two TextViews or two
   * RelativeLayouts compiles and shows up only on screen.
   */
  protected ScBuyItemBinding(Object bindingComponent, View root, int localFieldCount,
                             TextView countText, SimpleDraweeView image, RelativeLayout imageRoot,
                             ImageView moreImage, HorizontalProgressBar progressBar,
                             RelativeLayout progressRoot, TextView statusText,
                             RelativeLayout rootLayout, TextView scheduleText, TextView timeText,
                             LinearLayout titleLayout, TextView titleText) {
    super(bindingComponent, root, localFieldCount);
    this.countText = countText;
    this.image = image;
    this.imageRoot = imageRoot;
    this.moreImage = moreImage;
    this.progressBar = progressBar;
    this.progressRoot = progressRoot;
    this.statusText = statusText;
    this.rootLayout = rootLayout;
    this.scheduleText = scheduleText;
    this.timeText = timeText;
    this.titleLayout = titleLayout;
    this.titleText = titleText;
  }

  /** The layout declares no variables. */
  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Returns false for any id, so a generic setVariable call on this binding reports failure and
    // changes nothing.
    return false;
  }
}
