/*
 * Binds the mask screen layout, which has no expressions. mapBindings resolves 18 views; 17 are
 * handed to HomePopBinding in its constructor order and the RelativeLayout root is kept here.
 * invalidateAll and executeBindings only set and clear a single dirty bit, so hasPendingBindings
 * is true from construction until the first rebind.
 */
package com.netease.vopen.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.netease.vopen.R;

public class MaskScreenBinding extends HomePopBinding {
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes =
      (androidx.databinding.ViewDataBinding.IncludedLayouts) null;

  private static final android.util.SparseIntArray sViewsWithIds;

  static {
    // Seventeen ids take indexes 1 to 17: the skip view, ten danmu images at 2 to 11, the Lottie
    // clock, then the number, line, button and logo images. Index 0 is the root.
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(R.id.hm_mask_sc_skip, 1);
    sViewsWithIds.put(R.id.hm_mask_sc_danmu_0, 2);
    sViewsWithIds.put(R.id.hm_mask_sc_danmu_1, 3);
    sViewsWithIds.put(R.id.hm_mask_sc_danmu_2, 4);
    sViewsWithIds.put(R.id.hm_mask_sc_danmu_3, 5);
    sViewsWithIds.put(R.id.hm_mask_sc_danmu_4, 6);
    sViewsWithIds.put(R.id.hm_mask_sc_danmu_5, 7);
    sViewsWithIds.put(R.id.hm_mask_sc_danmu_6, 8);
    sViewsWithIds.put(R.id.hm_mask_sc_danmu_7, 9);
    sViewsWithIds.put(R.id.hm_mask_sc_danmu_8, 10);
    sViewsWithIds.put(R.id.hm_mask_sc_danmu_9, 11);
    sViewsWithIds.put(R.id.hm_mask_sc_clock_lottie, 12);
    sViewsWithIds.put(R.id.hm_mask_sc_number_iv, 13);
    sViewsWithIds.put(R.id.hm_mask_sc_line1_iv, 14);
    sViewsWithIds.put(R.id.hm_mask_sc_line2_iv, 15);
    sViewsWithIds.put(R.id.hm_mask_sc_btn, 16);
    sViewsWithIds.put(R.id.hm_mask_sc_logo, 17);
  }

  // views
  private final android.widget.RelativeLayout rootLayout;

  private long mDirtyFlags = -1L;

  public MaskScreenBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
  }

  private MaskScreenBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The order is 16, 12, 2 through 11, 14, 15, 17, 13, 1. Any change to the layout ids or to
    // HomePopBinding's parameters must keep these indexes and casts in step.
    super(
        bindingComponent,
        root,
        0,
        (android.widget.ImageView) bindings[16],
        (com.airbnb.lottie.LottieAnimationView) bindings[12],
        (android.widget.ImageView) bindings[2],
        (android.widget.ImageView) bindings[3],
        (android.widget.ImageView) bindings[4],
        (android.widget.ImageView) bindings[5],
        (android.widget.ImageView) bindings[6],
        (android.widget.ImageView) bindings[7],
        (android.widget.ImageView) bindings[8],
        (android.widget.ImageView) bindings[9],
        (android.widget.ImageView) bindings[10],
        (android.widget.ImageView) bindings[11],
        (android.widget.ImageView) bindings[14],
        (android.widget.ImageView) bindings[15],
        (android.widget.ImageView) bindings[17],
        (android.widget.ImageView) bindings[13],
        (android.widget.ImageView) bindings[1]);
    this.rootLayout = (android.widget.RelativeLayout) bindings[0];
    // Only the root is located by its tag, and that tag is cleared here once mapBindings is done
    // with it.
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    // Clearing the flag is the whole rebind; no view receives a value from this binding.
    synchronized (this) {
      mDirtyFlags = 0;
    }
  }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Accepts every variableId as set and keeps nothing.
        boolean variableSet = true;
        return variableSet;
    }
}
