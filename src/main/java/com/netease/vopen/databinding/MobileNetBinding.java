/*
 * Abstract binding that keeps a play layout with its text and a tips layout with its image as
 * public final fields; the protected constructor stores the four views a subclass passes in after
 * the base ViewDataBinding setup.
 */
package com.netease.vopen.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class MobileNetBinding extends ViewDataBinding {

  // views
  public final LinearLayout playLayout;
  public final ImageView tipsImage;
  public final LinearLayout tipsLayout;
  public final TextView playText;

  protected MobileNetBinding(Object bindingComponent, View root, int localFieldCount,
                             LinearLayout playLayout, ImageView tipsImage,
                             LinearLayout tipsLayout, TextView playText) {
    super(bindingComponent, root, localFieldCount);
    this.playLayout = playLayout;
    this.tipsImage = tipsImage;
    this.tipsLayout = tipsLayout;
    this.playText = playText;
  }
}
