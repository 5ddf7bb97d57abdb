/*
 * Base type for a recommendation item that exposes a corner label, an image, an inner layout, the
 * root layout, and title and subtitle texts as public final fields; a subclass passes them in that
 * order from the views it resolves in the inflated item.
 */
package com.netease.vopen.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.facebook.drawee.view.SimpleDraweeView;

public abstract class StudyCenterHeaderRecommendItemBaseBinding extends ViewDataBinding {
  public final TextView cornerTv;

  public final SimpleDraweeView itemIv;

  public final LinearLayout itemLl;

  public final LinearLayout itemRoot;

  public final TextView subtitleTv;

  public final TextView titleTv;

  protected StudyCenterHeaderRecommendItemBaseBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView cornerTv, SimpleDraweeView itemIv, LinearLayout itemLl,
      LinearLayout itemRoot, TextView subtitleTv, TextView titleTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cornerTv = cornerTv;
    this.itemIv = itemIv;
    this.itemLl = itemLl;
    this.itemRoot = itemRoot;
    this.subtitleTv = subtitleTv;
    this.titleTv = titleTv;
  }
}
