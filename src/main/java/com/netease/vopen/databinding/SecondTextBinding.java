/*
 * Holds the single TextView that is the root of its layout, set once by a subclass through the
 * protected constructor.
 */
package com.netease.vopen.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class SecondTextBinding extends ViewDataBinding {
  public final TextView textView;

  protected SecondTextBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView textView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textView = textView;
  }
}
