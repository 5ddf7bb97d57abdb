/*
 * Binds the home sign pop layout, which has no binding expressions. The constructor resolves 21
 * views with mapBindings, passes 20 of them to HomeSignPopBase and keeps the LinearLayout root
 * itself. The dirty flag only records that the initial rebind is pending; executeBindings clears
 * it and writes nothing to any view.
 */
package com.netease.vopen.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.netease.vopen.R;

public class HomeSignPopBinding extends HomeSignPopBase {
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes =
      (androidx.databinding.ViewDataBinding.IncludedLayouts) null;

  private static final android.util.SparseIntArray sViewsWithIds;

  static {
    // Twenty ids fill indexes 1 to 20. Index 0, the root, has no id entry, which is why
    // mapBindings is sized 21 below.
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(R.id.home_sign_pop_rl, 1);
    sViewsWithIds.put(R.id.home_sign_pop_v2_imgv, 2);
    sViewsWithIds.put(R.id.home_sign_pop_v2_top_ll, 3);
    sViewsWithIds.put(R.id.home_sign_pop_v2_top_usertype_tv, 4);
    sViewsWithIds.put(R.id.home_sign_pop_v2_top_tip_tv, 5);
    sViewsWithIds.put(R.id.home_sign_pop_v2_top_reward_tv, 6);
    sViewsWithIds.put(R.id.home_sign_pop_v2_prize_0_ll, 7);
    sViewsWithIds.put(R.id.home_sign_pop_v2_prize_0_iv, 8);
    sViewsWithIds.put(R.id.home_sign_pop_v2_prize_0_tv, 9);
    sViewsWithIds.put(R.id.home_sign_pop_v2_prize_date_0_tv, 10);
    sViewsWithIds.put(R.id.home_sign_pop_v2_prize_1_ll, 11);
    sViewsWithIds.put(R.id.home_sign_pop_v2_prize_1_iv, 12);
    sViewsWithIds.put(R.id.home_sign_pop_v2_prize_1_tv, 13);
    sViewsWithIds.put(R.id.home_sign_pop_v2_prize_date_1_tv, 14);
    sViewsWithIds.put(R.id.home_sign_pop_v2_prize_2_ll, 15);
    sViewsWithIds.put(R.id.home_sign_pop_v2_prize_2_iv, 16);
    sViewsWithIds.put(R.id.home_sign_pop_v2_prize_2_tv, 17);
    sViewsWithIds.put(R.id.home_sign_pop_v2_prize_date_2_tv, 18);
    sViewsWithIds.put(R.id.home_sign_pop_v2_get_iv, 19);
    sViewsWithIds.put(R.id.home_sign_pop_v2_close_iv, 20);
  }

  // views
  private final android.widget.LinearLayout rootLayout;

  private long mDirtyFlags = -1L;

  public HomeSignPopBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
  }

  private HomeSignPopBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The arguments follow the base constructor's order, not index order. Index 1 comes first,
    // then 20, 19 and 2. Next come the three prize groups as image, layout, text (8, 7, 9; 12, 11,
    // 13; 16, 15, 17), then the date texts 10, 14, 18, and finally 3, 6, 5, 4. Each cast must
    // match the view type at that index, or construction throws ClassCastException.
    super(
        bindingComponent,
        root,
        0,
        (android.widget.RelativeLayout) bindings[1],
        (android.widget.ImageView) bindings[20],
        (android.widget.ImageView) bindings[19],
        (com.facebook.drawee.view.SimpleDraweeView) bindings[2],
        (com.facebook.drawee.view.SimpleDraweeView) bindings[8],
        (android.widget.LinearLayout) bindings[7],
        (android.widget.TextView) bindings[9],
        (com.facebook.drawee.view.SimpleDraweeView) bindings[12],
        (android.widget.LinearLayout) bindings[11],
        (android.widget.TextView) bindings[13],
        (com.facebook.drawee.view.SimpleDraweeView) bindings[16],
        (android.widget.LinearLayout) bindings[15],
        (android.widget.TextView) bindings[17],
        (android.widget.TextView) bindings[10],
        (android.widget.TextView) bindings[14],
        (android.widget.TextView) bindings[18],
        (android.widget.LinearLayout) bindings[3],
        (android.widget.TextView) bindings[6],
        (android.widget.TextView) bindings[5],
        (android.widget.TextView) bindings[4]);
    this.rootLayout = (android.widget.LinearLayout) bindings[0];
    // Clears the root's binding tag after mapBindings has used it to find index 0.
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // 0x1 is the only flag this binding uses. Any nonzero value makes hasPendingBindings report
      // true until executeBindings runs.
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
    synchronized (this) {
      mDirtyFlags = 0;
    }
  }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns true for any variableId and stores nothing.
        boolean variableSet = true;
        return variableSet;
    }
}
