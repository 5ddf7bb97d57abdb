/*
 * Resolves a sign-in task row, putting six views found by id into slots 1 to 6 and the
 * RelativeLayout root into slot 0, then passes them up in the parent's order. After clearing the
 * root's tag it calls invalidateAll. executeBindings only resets mDirtyFlags, so this class never
 * sets any view content.
 */
package com.netease.vopen.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;

public class SigninTaskItemBindingImpl extends SigninTaskItemBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Example: R.id.item_signin_task_divider goes to slot 6, which becomes bottomDivider, and slot 3
   * becomes taskLayout.
   */
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.item_signin_task_iv, 1);
    sViewsWithIds.put(R.id.item_signin_task_status_tv, 2);
    sViewsWithIds.put(R.id.item_signin_task_ll, 3);
    sViewsWithIds.put(R.id.item_signin_task_title_tv, 4);
    sViewsWithIds.put(R.id.item_signin_task_score_tv, 5);
    sViewsWithIds.put(R.id.item_signin_task_divider, 6);
  }
  // views
  private final RelativeLayout rootLayout;

  public SigninTaskItemBindingImpl(DataBindingComponent bindingComponent,
      View root) {
    // Seven slots, indexes 0 to 6.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }
  private SigninTaskItemBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (View) bindings[6]
        , (SimpleDraweeView) bindings[1]
        , (LinearLayout) bindings[3]
        , (TextView) bindings[5]
        , (TextView) bindings[2]
        , (TextView) bindings[4]
        );
    this.rootLayout = (RelativeLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // A single dirty bit is enough because the class has nothing to bind.
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // The pass only clears the flags; no view is touched.
      mDirtyFlags = 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    // Returns true for any id and drops the value.
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields, so this never asks for a rebind.
    return false;
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
