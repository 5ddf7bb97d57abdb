package com.netease.vopen.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Holds the views of calendar_plan_item (plan row of the calendar page). Nothing is bound; callers fill them.
 */
public abstract class PlanItemBinding2 extends ViewDataBinding {

  // views
  public final LinearLayout itemLayout;
  public final TextView planNameTv;
  public final TextView processRateTv;
  public final TextView finishedTv;

  protected PlanItemBinding2(Object bindingComponent, View root, int localFieldCount,
      LinearLayout itemLayout,
      TextView planNameTv,
      TextView processRateTv,
      TextView finishedTv) {
    super(bindingComponent, root, localFieldCount);
    this.itemLayout = itemLayout;
    this.planNameTv = planNameTv;
    this.processRateTv = processRateTv;
    this.finishedTv = finishedTv;
  }
}
