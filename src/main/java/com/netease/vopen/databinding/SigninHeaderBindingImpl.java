/*
 * Finds the five header views by id and puts the root LinearLayout in slot 0, then hands the views
 * to the parent. No data flows through this class: executeBindings only resets mDirtyFlags and
 * setVariable ignores its arguments. The constructor's invalidateAll therefore just schedules an
 * empty pass.
 */
package com.netease.vopen.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;

public class SigninHeaderBindingImpl extends SigninHeaderBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Maps ids to slots 1 to 5. The parent's argument order differs from the slot order; for
   * example, slot 2 becomes countText and slot 1 becomes icon.
   */
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.item_signin_header_xuebi_iv, 1);
    sViewsWithIds.put(R.id.item_signin_header_xuebi_count_tv, 2);
    sViewsWithIds.put(R.id.item_signin_header_xuebi_title_tv, 3);
    sViewsWithIds.put(R.id.item_signin_header_xuebi_price_tv, 4);
    sViewsWithIds.put(R.id.item_signin_header_xuebi_pay_price_tv, 5);
  }
  // views
  private final LinearLayout rootLayout;

  public SigninHeaderBindingImpl(DataBindingComponent bindingComponent,
      View root) {
    // Six slots: the root plus the five id-mapped views.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  private SigninHeaderBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (TextView) bindings[2]
        , (SimpleDraweeView) bindings[1]
        , (TextView) bindings[5]
        , (TextView) bindings[4]
        , (TextView) bindings[3]
        );
    // Keeps the root privately as rootLayout and clears its tag; the parent does not expose it.
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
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
      // An empty pass: nothing is read or written, and only the flags are reset.
      mDirtyFlags = 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Every id returns true, although nothing is kept.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields, so this never requests a rebind.
    return false;
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
