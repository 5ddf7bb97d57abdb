/*
 * Binds the grid section layout, which has no expressions. mapBindings resolves the views and they
 * are handed to GridSectionBase. The dirty flag only tracks whether the first scheduled rebind has
 * run, because executeBindings has nothing to write.
 */
package com.netease.vopen.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.netease.vopen.R;

public class GridSectionBinding extends GridSectionBase {
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes =
      (androidx.databinding.ViewDataBinding.IncludedLayouts) null;

  private static final android.util.SparseIntArray sViewsWithIds;

  static {
    // The ids map to indexes 1 to 4. Index 0 is the LinearLayout root, which is found by its tag
    // rather than by id, so the bindings array needs 5 slots.
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(R.id.top_layout, 1);
    sViewsWithIds.put(R.id.title_tv, 2);
    sViewsWithIds.put(R.id.more_iv, 3);
    sViewsWithIds.put(R.id.school_grid_view, 4);
  }

  // views
  private final android.widget.LinearLayout rootLayout;

  private long mDirtyFlags = -1L;

  public GridSectionBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  /**
   * The super arguments reorder the indexes into the base constructor's order: 3 (moreIv), 4 (grid
   * view), 2 (title), 1 (top layout).
   */
  private GridSectionBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(
        bindingComponent,
        root,
        0,
        (android.widget.ImageView) bindings[3],
        (com.netease.vopen.view.MyGridView) bindings[4],
        (android.widget.TextView) bindings[2],
        (android.widget.RelativeLayout) bindings[1]);
    this.rootLayout = (android.widget.LinearLayout) bindings[0];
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
  public boolean setVariable(int variableId, Object variable) {
    // Returns true whatever variableId is, and stores nothing.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0;
    }
  }
}
