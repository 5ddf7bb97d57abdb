/*
 * Binds the note detail layout, which has no variables. The constructor gathers the root and
 * sixteen id-tagged views through mapBindings and passes all seventeen, root included, to
 * BaseNoteDetailBinding. It then clears the root tag through the inherited rootLayout field and
 * marks the binding dirty. executeBindings only resets the mark, so the views are driven by
 * outside code.
 */
package com.netease.vopen.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;

public class NoteDetailBinding extends BaseNoteDetailBinding {

  private static final ViewDataBinding.IncludedLayouts includes = null;
  private static final SparseIntArray viewsWithIds;
  /**
   * Starts at all bits set, so the binding counts as pending from creation.
   */
  private long dirtyFlags = -1;

  static {
    // Ids take slots 1 to 16 and slot 0 is the root, which gives the size of 17 below.
    viewsWithIds = new SparseIntArray();
    viewsWithIds.put(R.id.top_layout, 1);
    viewsWithIds.put(R.id.note_owner_sdv, 2);
    viewsWithIds.put(R.id.note_title_tv, 3);
    viewsWithIds.put(R.id.close_btn, 4);
    viewsWithIds.put(R.id.top_line, 5);
    viewsWithIds.put(R.id.web_view, 6);
    viewsWithIds.put(R.id.tool_layout, 7);
    viewsWithIds.put(R.id.note_catalogue_layout, 8);
    viewsWithIds.put(R.id.note_catalogue_iv, 9);
    viewsWithIds.put(R.id.note_like_layout, 10);
    viewsWithIds.put(R.id.note_like_iv, 11);
    viewsWithIds.put(R.id.note_store_layout, 12);
    viewsWithIds.put(R.id.note_store_iv, 13);
    viewsWithIds.put(R.id.share_layout, 14);
    viewsWithIds.put(R.id.note_share_iv, 15);
    viewsWithIds.put(R.id.write_note_btn, 16);
  }

  public NoteDetailBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 17, includes, viewsWithIds));
  }

  private NoteDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Arguments follow BaseNoteDetailBinding's alphabetical parameter order. Slot 0, the root,
    // goes in as rootLayout, eleventh, and slot 4 (close_btn) comes first.
    super(bindingComponent, root, 0,
        (android.widget.ImageView) bindings[4],
        (android.widget.ImageView) bindings[9],
        (android.widget.LinearLayout) bindings[8],
        (android.widget.ImageView) bindings[11],
        (android.widget.LinearLayout) bindings[10],
        (SimpleDraweeView) bindings[2],
        (android.widget.ImageView) bindings[15],
        (android.widget.ImageView) bindings[13],
        (android.widget.LinearLayout) bindings[12],
        (android.widget.TextView) bindings[3],
        (android.widget.RelativeLayout) bindings[0],
        (android.widget.LinearLayout) bindings[14],
        (android.widget.RelativeLayout) bindings[7],
        (android.widget.LinearLayout) bindings[1],
        (android.view.View) bindings[5],
        (com.netease.vopen.view.webvideo.common.CommonWebView) bindings[6],
        (android.widget.FrameLayout) bindings[16]);
    // rootLayout is the base field assigned just above by super, so it must be filled before this
    // line runs.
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
    // Accepts any id and reports it as set without storing it, because the layout has no
    // variables.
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
