/*
 * Abstract binding that keeps one LinearLayout as a public final field; a subclass hands the view
 * to the protected constructor, which stores it after the base ViewDataBinding setup.
 */
package com.netease.vopen.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

public abstract class ContainerBinding extends ViewDataBinding {

  // views
  public final LinearLayout container;

  protected ContainerBinding(Object bindingComponent, View root, int localFieldCount,
                             LinearLayout container) {
    super(bindingComponent, root, localFieldCount);
    this.container = container;
  }
}
