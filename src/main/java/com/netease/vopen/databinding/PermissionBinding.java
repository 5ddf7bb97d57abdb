/*
 * Abstract binding that keeps a title text, a description text and their LinearLayout as public
 * final fields, which the protected constructor stores after the base setup.
 */
package com.netease.vopen.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class PermissionBinding extends ViewDataBinding {

  // views
  public final TextView descText;
  public final TextView titleText;
  public final LinearLayout layout;

  protected PermissionBinding(Object bindingComponent, View root, int localFieldCount,
                              TextView descText, TextView titleText,
                              LinearLayout layout) {
    super(bindingComponent, root, localFieldCount);
    this.descText = descText;
    this.titleText = titleText;
    this.layout = layout;
  }
}
