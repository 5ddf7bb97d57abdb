/*
 * Abstract binding that keeps hourText, minuteText and secondText as public final TextView fields;
 * a subclass passes the three views in, and the constructor stores each one after calling the base
 * ViewDataBinding constructor.
 */
package com.netease.vopen.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class CountdownBinding extends ViewDataBinding {

  // views
  public final TextView hourText;
  public final TextView minuteText;
  public final TextView secondText;

  protected CountdownBinding(Object bindingComponent, View root, int localFieldCount,
                             TextView hourText, TextView minuteText,
                             TextView secondText) {
    super(bindingComponent, root, localFieldCount);
    this.hourText = hourText;
    this.minuteText = minuteText;
    this.secondText = secondText;
  }
}
