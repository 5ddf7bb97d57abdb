/*
 * Abstract binding that exposes an image and its LinearLayout container and holds one bound
 * TargetBean. setTarget is abstract so the concrete binding can register the bean and schedule a
 * rebind.
 */
package com.netease.vopen.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.feature.studycenter.beans.TargetBean;

public abstract class TargetItemBinding extends ViewDataBinding {

  // views
  public final SimpleDraweeView image;
  public final LinearLayout container;

  // variables
  protected TargetBean target;

  public abstract void setTarget(TargetBean target);

  protected TargetItemBinding(Object bindingComponent, View root, int localFieldCount,
                              SimpleDraweeView image,
                              LinearLayout container) {
    super(bindingComponent, root, localFieldCount);
    this.image = image;
    this.container = container;
  }
}
