/*
 * Abstract binding base for a mobile-data playback notice, holding a root RelativeLayout, a play
 * row, a tips row, a message TextView and a tip image. A subclass resolves these views from the
 * layout and passes them in. The constructor initialises ViewDataBinding with the component, root
 * and observed-field count, then stores each view.
 */
package com.netease.vopen.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class BaseMobileFlowBinding extends ViewDataBinding {
  public final LinearLayout mobileFlowPlayLayout;

  public final RelativeLayout rootLayout;

  public final LinearLayout mobileFlowTipsLayout;

  public final TextView mobileFlowTextView;

  public final ImageView mobileNetTipsImage;

  /**
   * The root layout arrives as an ordinary view argument, so a subclass can clear its tag through
   * this field.
   */
  protected BaseMobileFlowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout mobileFlowPlayLayout, RelativeLayout rootLayout,
      LinearLayout mobileFlowTipsLayout, TextView mobileFlowTextView, ImageView mobileNetTipsImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.mobileFlowPlayLayout = mobileFlowPlayLayout;
    this.rootLayout = rootLayout;
    this.mobileFlowTipsLayout = mobileFlowTipsLayout;
    this.mobileFlowTextView = mobileFlowTextView;
    this.mobileNetTipsImage = mobileNetTipsImage;
  }
}
