/*
 * Binds the splash ad layout, which has no variables. The constructor collects the root and eleven
 * id-tagged views through mapBindings, passes the eleven to BaseSplashAdBinding, keeps the root in
 * a private field and marks the binding dirty. executeBindings only resets the dirty mark, so ad
 * content and visibility are set by other code.
 */
package com.netease.vopen.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;

public class SplashAdBinding extends BaseSplashAdBinding {

  private static final ViewDataBinding.IncludedLayouts includes = null;
  private static final SparseIntArray viewsWithIds;
  /**
   * Starts with every bit set, so hasPendingBindings is true from creation.
   */
  private long dirtyFlags = -1;

  static {
    // Ids take slots 1 to 11 and the root takes slot 0, hence the 12 passed to mapBindings.
    viewsWithIds = new SparseIntArray();
    viewsWithIds.put(R.id.splash_ad_layout, 1);
    viewsWithIds.put(R.id.ad_image_sdv, 2);
    viewsWithIds.put(R.id.ad_lottie_layout, 3);
    viewsWithIds.put(R.id.ad_lottie_view, 4);
    viewsWithIds.put(R.id.ad_lottie_title, 5);
    viewsWithIds.put(R.id.ad_lottie_desc, 6);
    viewsWithIds.put(R.id.welcome_ad_tag, 7);
    viewsWithIds.put(R.id.ad_resource_tv, 8);
    viewsWithIds.put(R.id.iv_ad_third_tips, 9);
    viewsWithIds.put(R.id.ad_skip, 10);
    viewsWithIds.put(R.id.logo_layout, 11);
  }

  private final android.widget.RelativeLayout rootLayout;
  public SplashAdBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 12, includes, viewsWithIds));
  }

  private SplashAdBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Arguments follow the base class's alphabetical parameter order. For example, slot 2
    // (ad_image_sdv) is the first argument and slot 1 (splash_ad_layout) is the tenth.
    super(bindingComponent, root, 0,
        (SimpleDraweeView) bindings[2],
        (android.widget.TextView) bindings[6],
        (android.widget.LinearLayout) bindings[3],
        (android.widget.TextView) bindings[5],
        (com.airbnb.lottie.LottieAnimationView) bindings[4],
        (android.widget.TextView) bindings[8],
        (android.widget.TextView) bindings[10],
        (android.widget.ImageView) bindings[9],
        (android.widget.FrameLayout) bindings[11],
        (android.widget.RelativeLayout) bindings[1],
        (android.widget.ImageView) bindings[7]);
    this.rootLayout = (android.widget.RelativeLayout) bindings[0];
    // Clears the root's layout tag so setRootTag can put this binding there.
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      dirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Any id is reported as set, but nothing is kept, because the layout has no variables.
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
      this.dirtyFlags = 0;
    }
  }
}
