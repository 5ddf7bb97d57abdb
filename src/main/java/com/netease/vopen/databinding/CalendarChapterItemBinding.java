/*
 * Binds a calendar chapter item layout that has an icon and a title, with no variables or
 * expressions. The constructor takes the root and two id-tagged views from mapBindings, passes the
 * two to the base class and marks the binding dirty. executeBindings only resets that mark.
 */
package com.netease.vopen.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;

public class CalendarChapterItemBinding extends BaseCalendarChapterItemBinding {

  private static final ViewDataBinding.IncludedLayouts includes = null;
  private static final SparseIntArray viewsWithIds;
  /**
   * Starts with every bit set, so the binding reads as pending from creation.
   */
  private long dirtyFlags = -1;

  static {
    // Slot 0 is the root, so the two ids take slots 1 and 2 and mapBindings is asked for 3 slots.
    viewsWithIds = new SparseIntArray();
    viewsWithIds.put(R.id.calendar_chapter_item_iv, 1);
    viewsWithIds.put(R.id.calendar_chapter_item_tv, 2);
  }

  private final android.widget.LinearLayout rootLayout;
  public CalendarChapterItemBinding(DataBindingComponent bindingComponent,
      View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, includes, viewsWithIds));
  }

  private CalendarChapterItemBinding(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Slot 1 is the icon and slot 2 the title, in the base constructor's order.
    super(bindingComponent, root, 0,
        (SimpleDraweeView) bindings[1],
        (android.widget.TextView) bindings[2]);
    this.rootLayout = (android.widget.LinearLayout) bindings[0];
    // Clears the root's layout tag so setRootTag can attach this binding to it.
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
    // Returns true for any id, although nothing is stored, because the layout has no variables.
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
