/*
 * Binds the rank section layout, which has no expressions. mapBindings finds six views; five go to
 * RankSectionBase and the LinearLayout root is kept privately. The dirty flag is the only state:
 * invalidateAll sets it, hasPendingBindings reads it and executeBindings zeroes it, all under the
 * lock on this.
 */
package com.netease.vopen.databinding;

import android.view.View;
import android.widget.HorizontalScrollView;

import androidx.databinding.DataBindingComponent;

import com.netease.vopen.R;

public class RankSectionBinding extends RankSectionBase {
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes =
      (androidx.databinding.ViewDataBinding.IncludedLayouts) null;

  private static final android.util.SparseIntArray sViewsWithIds;

  static {
    // top_layout, title_tv and more_iv use indexes 1 to 3, as in the grid section binding. The
    // scroll view and the item container take 4 and 5.
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(R.id.top_layout, 1);
    sViewsWithIds.put(R.id.title_tv, 2);
    sViewsWithIds.put(R.id.more_iv, 3);
    sViewsWithIds.put(R.id.rank_scroll_view, 4);
    sViewsWithIds.put(R.id.rank_item_container, 5);
  }

  // views
  private final android.widget.LinearLayout rootLayout;

  private long mDirtyFlags = -1L;

  public RankSectionBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }

  private RankSectionBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Indexes 3, 5, 4, 2, 1 line up with moreIv, rankItemContainer, rankScrollView, titleTv and
    // topLayout in RankSectionBase.
    super(
        bindingComponent,
        root,
        0,
        (android.widget.ImageView) bindings[3],
        (android.widget.LinearLayout) bindings[5],
        (HorizontalScrollView) bindings[4],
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
    // Returns true without checking the id or keeping the value.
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
