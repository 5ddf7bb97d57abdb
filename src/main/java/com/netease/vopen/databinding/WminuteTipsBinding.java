/*
 * Binds the tips layout, which has no expressions. mapBindings finds six views; five go to
 * WminuteTipsBase and the RelativeLayout root is kept. The dirty flag marks only the pending first
 * rebind.
 */
package com.netease.vopen.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.netease.vopen.R;

public class WminuteTipsBinding extends WminuteTipsBase {
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes =
      (androidx.databinding.ViewDataBinding.IncludedLayouts) null;

  private static final android.util.SparseIntArray sViewsWithIds;

  static {
    // The five ids take indexes 1 to 5: level image, progress bar, bubble, arrow, tips text. The
    // root is index 0, giving the 6 slots below.
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(R.id.hm_wminute_tips_level_sdv, 1);
    sViewsWithIds.put(R.id.hm_wminute_tips_progress, 2);
    sViewsWithIds.put(R.id.hm_wminute_tips_bubble_iv, 3);
    sViewsWithIds.put(R.id.hm_wminute_tips_arrow, 4);
    sViewsWithIds.put(R.id.hm_wminute_tips_tv, 5);
  }

  // views
  private final android.widget.RelativeLayout rootLayout;

  private long mDirtyFlags = -1L;

  public WminuteTipsBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }

  private WminuteTipsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The base expects arrow, bubble, level, progress, text, so the indexes go 4, 3, 1, 2, 5.
    super(
        bindingComponent,
        root,
        0,
        (android.widget.ImageView) bindings[4],
        (android.widget.ImageView) bindings[3],
        (com.facebook.drawee.view.SimpleDraweeView) bindings[1],
        (com.netease.vopen.widget.progress.HorizontalProgressBar) bindings[2],
        (android.widget.TextView) bindings[5]);
    this.rootLayout = (android.widget.RelativeLayout) bindings[0];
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
      // True from construction, because invalidateAll set 0x1, until executeBindings zeroes the
      // flag.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Returns true for every id and keeps nothing.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    // Zeroing the flag under the lock is the whole rebind; no view is written.
    synchronized (this) {
      mDirtyFlags = 0;
    }
  }
}
