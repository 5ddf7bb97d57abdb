/*
 * Holds a frame layout and an image view as public final fields, so callers reach the views
 * directly; a concrete subclass resolves both views and passes them to the constructor.
 */
package com.netease.vopen.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

public abstract class FrameImageBaseBinding extends ViewDataBinding {
  public final FrameLayout frameLayout;

  public final ImageView imageView;

  protected FrameImageBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout frameLayout, ImageView imageView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.frameLayout = frameLayout;
    this.imageView = imageView;
  }
}
