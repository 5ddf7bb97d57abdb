package com.netease.vopen.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.facebook.drawee.view.SimpleDraweeView;

import androidx.databinding.ViewDataBinding;

/**
 * Holds the views of calendar_item (day view of the study calendar). Nothing is bound; callers fill them.
 */
public abstract class CalendarItemBinding2 extends ViewDataBinding {

  // views
  public final TextView dayText;
  public final ImageView checkIcon;
  public final SimpleDraweeView rangeBackground;
  public final ImageView rangeEdge;

  protected CalendarItemBinding2(Object bindingComponent, View root, int localFieldCount,
      TextView dayText,
      ImageView checkIcon,
      SimpleDraweeView rangeBackground,
      ImageView rangeEdge) {
    super(bindingComponent, root, localFieldCount);
    this.dayText = dayText;
    this.checkIcon = checkIcon;
    this.rangeBackground = rangeBackground;
    this.rangeEdge = rangeEdge;
  }
}
