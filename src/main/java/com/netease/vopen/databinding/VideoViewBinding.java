/*
 * Binds the home video view layout, which has no binding expressions. Fourteen views are resolved;
 * 13 are passed to VideoViewBase and the FrameLayout root is kept here. The dirty flag only shows
 * whether the first scheduled rebind has run, since executeBindings writes nothing.
 */
package com.netease.vopen.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.netease.vopen.R;

public class VideoViewBinding extends VideoViewBase {
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes =
      (androidx.databinding.ViewDataBinding.IncludedLayouts) null;

  private static final android.util.SparseIntArray sViewsWithIds;

  static {
    // Thirteen ids cover indexes 1 to 13, among them a ConstraintLayout at 1, a cover
    // SimpleDraweeView at 3, a mute image at 12 and a title text at 13. Index 0 is the root.
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(R.id.hm_videoview_cl, 1);
    sViewsWithIds.put(R.id.hm_videoview_container, 2);
    sViewsWithIds.put(R.id.hm_videoview_cover_sdv, 3);
    sViewsWithIds.put(R.id.hm_videoview_pic_container, 4);
    sViewsWithIds.put(R.id.hm_videoview_count_tv, 5);
    sViewsWithIds.put(R.id.hm_videoview_count_iv, 6);
    sViewsWithIds.put(R.id.hm_videoview_title_bottom_view, 7);
    sViewsWithIds.put(R.id.bottom_container, 8);
    sViewsWithIds.put(R.id.hm_videoview_bottom_tag_ll, 9);
    sViewsWithIds.put(R.id.video_num_layout, 10);
    sViewsWithIds.put(R.id.video_nums_tv, 11);
    sViewsWithIds.put(R.id.hm_videoview_mute, 12);
    sViewsWithIds.put(R.id.hm_videoview_title_tv, 13);
  }

  // views
  private final android.widget.FrameLayout rootLayout;

  private long mDirtyFlags = -1L;

  public VideoViewBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
  }

  private VideoViewBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // VideoViewBase receives the views as 8, 9, 1, 2, 6, 5, 3, 12, 4, 7, 13, 10, 11, and index 7
    // is cast only to View. A wrong cast for the view at any index throws ClassCastException
    // during construction.
    super(
        bindingComponent,
        root,
        0,
        (android.widget.LinearLayout) bindings[8],
        (android.widget.LinearLayout) bindings[9],
        (androidx.constraintlayout.widget.ConstraintLayout) bindings[1],
        (android.widget.FrameLayout) bindings[2],
        (android.widget.ImageView) bindings[6],
        (android.widget.TextView) bindings[5],
        (com.facebook.drawee.view.SimpleDraweeView) bindings[3],
        (android.widget.ImageView) bindings[12],
        (android.widget.FrameLayout) bindings[4],
        (android.view.View) bindings[7],
        (android.widget.TextView) bindings[13],
        (android.widget.LinearLayout) bindings[10],
        (android.widget.TextView) bindings[11]);
    this.rootLayout = (android.widget.FrameLayout) bindings[0];
    // The root's binding tag has served mapBindings, so it is cleared before setRootTag tags the
    // root with this binding.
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
    synchronized (this) {
      mDirtyFlags = 0;
    }
  }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Every variableId is reported as set; nothing is stored.
        boolean variableSet = true;
        return variableSet;
    }
}
