/*
 * Base type that exposes the included calendar binding as a field and registers it through
 * setContainedBinding, so it is tracked as a child of this binding.
 */
package com.netease.vopen.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class StudyCenterHeaderBaseBinding extends ViewDataBinding {
  public final StudyCenterHeaderCalendarBaseBinding calendar;

  protected StudyCenterHeaderBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      StudyCenterHeaderCalendarBaseBinding calendar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.calendar = calendar;
    setContainedBinding(this.calendar);
  }
}
