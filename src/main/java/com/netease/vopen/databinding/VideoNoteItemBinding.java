/*
 * Binds a video note list item to an AddNoteItemBean. setItem stores the item, sets dirty bit 0x1
 * and schedules a rebind, and invalidateAll sets bit 0x2. executeBindings copies and clears the
 * bits under the lock, then pushes the item's image path to imageSdv and its movie title to
 * movieTitleTv. Because it is the only binding here with a variable, setVariable accepts the item
 * id and rejects the rest.
 */
package com.netease.vopen.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.feature.note.bean.AddNoteItemBean;

public class VideoNoteItemBinding extends BaseVideoNoteItemBinding {

  private static final ViewDataBinding.IncludedLayouts includes = null;
  private static final SparseIntArray viewsWithIds;
  /**
   * Starts with every bit set, so the first executeBindings passes the 0x3 check even before any
   * call sets a bit.
   */
  private long dirtyFlags = -1;

  static {
    // Only the three views without expressions are mapped by id, to slots 3 to 5. Slots 0 to 2
    // (root, image, title) are filled from the layout's binding tags, which is why the constructor
    // clears those three tags.
    viewsWithIds = new SparseIntArray();
    viewsWithIds.put(R.id.video_image_layout, 3);
    viewsWithIds.put(R.id.video_count_tv, 4);
    viewsWithIds.put(R.id.video_time_tv, 5);
  }

  public VideoNoteItemBinding(DataBindingComponent bindingComponent,
      View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, includes, viewsWithIds));
  }

  private VideoNoteItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Casts the slots into the base constructor's order. The title arrives last from slot 2,
    // although it is the first field the base class declares.
    super(bindingComponent, root, 0,
        (android.widget.RelativeLayout) bindings[0],
        (android.widget.TextView) bindings[4],
        (SimpleDraweeView) bindings[1],
        (android.widget.RelativeLayout) bindings[3],
        (android.widget.TextView) bindings[5],
        (com.netease.vopen.view.ExcludeFontPaddingTextView) bindings[2]);
    this.rootLayout.setTag(null);
    this.imageSdv.setTag(null);
    this.movieTitleTv.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Assigns 0x2 instead of ORing it in, so a pending 0x1 from setItem is replaced. That is
      // harmless because executeBindings treats either bit the same.
      dirtyFlags = 0x2L;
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
  public void setItem(AddNoteItemBean item) {
    this.noteItem = item;
    // The lock guards the bits because executeBindings reads and clears them under the same lock.
    synchronized (this) {
      dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(2);
    // Schedules executeBindings instead of running it, so several setItem calls before the next
    // frame give one bind using the latest item.
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized (this) {
      // Copying the bits and clearing them in one locked step means a setItem that arrives during
      // the bind sets fresh bits and causes another pass. For example, after construction and one
      // setItem the copy is 0x3, and the field becomes 0.
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    // Read into a local once, so both views bind from the same item even if setItem runs during
    // the bind.
    com.netease.vopen.feature.note.bean.AddNoteItemBean item = noteItem;
    java.lang.String itemImgpath = null;
    java.lang.String itemMovieTitle = null;
    // 0x1 marks a new item, 0x2 a full invalidation; either rebinds the views
    if ((dirtyFlags & 0x3L) != 0) {
      // With a null item, both strings stay null and are still passed to the two views below.
      if (item != null) {
        itemMovieTitle = item.getMovieTitle();
        itemImgpath = item.getImgpath();
      }
    }
    if ((dirtyFlags & 0x3L) != 0) {
      com.netease.vopen.common.image.ImageHelper.loadImage(
          this.imageSdv, itemImgpath);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(
          this.movieTitleTv, itemMovieTitle);
    }
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    // Only the item id is handled; the cast fails with a ClassCastException if the value is not an
    // AddNoteItemBean.
    if (com.netease.vopen.BR.item == variableId) {
      setItem((AddNoteItemBean) variable);
    }
    else {
      // Any other id returns false, so callers can tell the variable is not part of this layout.
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
