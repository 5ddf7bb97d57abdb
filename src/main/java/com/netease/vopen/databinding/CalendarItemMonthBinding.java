package com.netease.vopen.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Holds the views of calendar_item_month (month header of the study calendar). Nothing is bound; callers fill them.
 */
public abstract class CalendarItemMonthBinding extends ViewDataBinding {

  // views
  public final ImageView arrowImage;
  public final TextView monthText;

  protected CalendarItemMonthBinding(Object bindingComponent, View root, int localFieldCount,
      ImageView arrowImage,
      TextView monthText) {
    super(bindingComponent, root, localFieldCount);
    this.arrowImage = arrowImage;
    this.monthText = monthText;
  }
}
