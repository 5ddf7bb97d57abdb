/*
 * Base type that keeps the icon and the title of a calendar chapter item as public fields, and
 * CalendarChapterItemBinding fills them in.
 */
package com.netease.vopen.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.facebook.drawee.view.SimpleDraweeView;

public abstract class BaseCalendarChapterItemBinding extends ViewDataBinding {

  public final SimpleDraweeView iconSdv;

  public final TextView titleTv;

  /**
   * The subclass passes 0 local fields and the two views from slots 1 and 2.
   */
  protected BaseCalendarChapterItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, SimpleDraweeView iconSdv, TextView titleTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.iconSdv = iconSdv;
    this.titleTv = titleTv;
  }
}
