/*
 * Base type for one calendar item that exposes its icon, root layout and three text views as
 * public final fields; a subclass finds them in the inflated item and passes them in the order
 * itemIv, itemRoot, itemSignTv, itemTv, itemWeekTv.
 */
package com.netease.vopen.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class StudyCenterHeaderItemBaseBinding extends ViewDataBinding {
  public final ImageView itemIv;

  public final LinearLayout itemRoot;

  public final TextView itemSignTv;

  public final TextView itemTv;

  public final TextView itemWeekTv;

  protected StudyCenterHeaderItemBaseBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView itemIv, LinearLayout itemRoot, TextView itemSignTv,
      TextView itemTv, TextView itemWeekTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.itemIv = itemIv;
    this.itemRoot = itemRoot;
    this.itemSignTv = itemSignTv;
    this.itemTv = itemTv;
    this.itemWeekTv = itemWeekTv;
  }
}
