/*
 * Abstract binding for a layout with an image inside its own container, a count label, a title and
 * a subtitle. These are kept as public final fields along with the root RelativeLayout. The
 * protected constructor stores the six views a subclass supplies after the base ViewDataBinding
 * setup, and the class binds no variables.
 */
package com.netease.vopen.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.facebook.drawee.view.SimpleDraweeView;

public abstract class ScBuyLiveItemBinding extends ViewDataBinding {

  // views
  public final TextView countText;
  public final SimpleDraweeView image;
  public final RelativeLayout imageRoot;
  public final RelativeLayout rootLayout;
  public final TextView subtitleText;
  public final TextView titleText;

  protected ScBuyLiveItemBinding(Object bindingComponent, View root, int localFieldCount,
                                 TextView countText, SimpleDraweeView image,
                                 RelativeLayout imageRoot,
                                 RelativeLayout rootLayout,
                                 TextView subtitleText, TextView titleText) {
    super(bindingComponent, root, localFieldCount);
    this.countText = countText;
    this.image = image;
    this.imageRoot = imageRoot;
    this.rootLayout = rootLayout;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
  }
}
