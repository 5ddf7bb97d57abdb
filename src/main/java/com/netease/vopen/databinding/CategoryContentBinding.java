/*
 * Binds a category content item to its bean. setContent stores the bean and sets dirty bit 0x1,
 * invalidateAll sets bit 0x2, and each of them schedules a rebind. executeBindings then takes and
 * clears the flags under the lock, reads the bean's picture URL and title, and writes them to the
 * cover image and the title text. mDirtyFlags is the state shared between callers and the rebind,
 * and every read or write of it is synchronized on this.
 */
package com.netease.vopen.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.netease.vopen.R;
import com.netease.vopen.common.image.ImageHelper;
import com.netease.vopen.feature.hmcategory.bean.CommonCategoryContentBean;

public class CategoryContentBinding extends CategoryContentBase {
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes =
      (androidx.databinding.ViewDataBinding.IncludedLayouts) null;

  private static final android.util.SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new android.util.SparseIntArray();
    // Only sortIcon and viewsCountTv are found by id, at indexes 3 and 4. Indexes 0 to 2 have no
    // entry here, so mapBindings locates them by their binding tags.
    sViewsWithIds.put(R.id.rank_sort_sdv, 3);
    sViewsWithIds.put(R.id.views_count_tv, 4);
  }

  private long mDirtyFlags = -1L;

  public CategoryContentBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private CategoryContentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(
        bindingComponent,
        root,
        0,
        (com.facebook.drawee.view.SimpleDraweeView) bindings[1],
        (com.facebook.drawee.view.SimpleDraweeView) bindings[3],
        (android.widget.RelativeLayout) bindings[0],
        (android.widget.TextView) bindings[2],
        (android.widget.TextView) bindings[4]);
    // Clears the binding tags on the three tag-located views once mapBindings has used them.
    this.cover.setTag(null);
    this.rootLayout.setTag(null);
    this.titleTv.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 0x2L;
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
  public void setContent(CommonCategoryContentBean content) {
    this.content = content;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(2);
    super.requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    // Only BR.content is accepted. Any other id returns false and changes nothing, and a value of
    // the wrong type throws ClassCastException at the cast.
    if (com.netease.vopen.BR.content == variableId) {
      setContent((CommonCategoryContentBean) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    String contentPicUrl = null;
    String contentTitle = null;
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    CommonCategoryContentBean content = this.content;

    // Example: the constructor's invalidateAll sets 0x2 and a later setContent adds 0x1, so the
    // snapshot is 0x3. Either bit passes this mask. A null content leaves both locals null, so
    // null URL and title are sent to the views.
    if ((dirtyFlags & 0x3L) != 0) {

                    if (content != null) {
                        // read content.picUrl
                        contentPicUrl = content.getPicUrl();
                        // read content.title
                        contentTitle = content.getTitle();
                    }
    }
    if ((dirtyFlags & 0x3L) != 0) {

      ImageHelper.loadImage(this.cover, contentPicUrl);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleTv, contentTitle);
    }
  }
}
