/*
 * Binds the plan header layout, which carries no expressions. Seven id-mapped views go to
 * FlowTagsBaseBinding and the RelativeLayout root stays here. The single dirty bit marks the
 * pending first rebind, and executeBindings just clears it.
 */
package com.netease.vopen.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.netease.vopen.R;

public class PlanHeaderBinding extends FlowTagsBaseBinding {
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes =
      (androidx.databinding.ViewDataBinding.IncludedLayouts) null;

  private static final android.util.SparseIntArray sViewsWithIds;

  static {
    // The ids fill indexes 1 to 7, including a FlowLineLayout tag view at 5. With the tag-found
    // root at 0, mapBindings needs 8 slots.
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(R.id.hm_plan_header_bottom_bg_iv, 1);
    sViewsWithIds.put(R.id.hm_plan_header_modify_tv, 2);
    sViewsWithIds.put(R.id.hm_plan_header_top_ll, 3);
    sViewsWithIds.put(R.id.hm_plan_header_title_tv, 4);
    sViewsWithIds.put(R.id.hm_plan_header_tag_view, 5);
    sViewsWithIds.put(R.id.hm_plan_header_subtitle_tv, 6);
    sViewsWithIds.put(R.id.hm_plan_header_setting_tv, 7);
  }

  // views
  private final android.widget.RelativeLayout rootLayout;

  private long mDirtyFlags = -1L;

  public PlanHeaderBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }

  private PlanHeaderBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Passed as 1, 2, 7, 6, 5, 4, 3, which by id is: bottom bg image, modify text, setting text,
    // subtitle text, tag view, title text, top layout.
    super(
        bindingComponent,
        root,
        0,
        (android.widget.ImageView) bindings[1],
        (android.widget.TextView) bindings[2],
        (android.widget.TextView) bindings[7],
        (android.widget.TextView) bindings[6],
        (com.netease.vopen.widget.FlowLineLayout) bindings[5],
        (android.widget.TextView) bindings[4],
        (android.widget.LinearLayout) bindings[3]);
    this.rootLayout = (android.widget.RelativeLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    // Replaces the initial -1L with 0x1, the one bit this binding uses, then asks for a rebind.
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
    // Returns true for every variableId and holds no variable.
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
