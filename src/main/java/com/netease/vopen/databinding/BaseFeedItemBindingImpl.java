/*
 * Connects a feed item layout to a DoubleFeedBean so that its title and description texts follow
 * the bean. The public constructor resolves every view into an array, and the private one hands
 * those views to the parent and calls invalidateAll. setFeed stores a bean and marks it dirty. The
 * binding framework later calls executeBindings, which reads mDirtyFlags under a lock, clears it
 * and writes the texts. Only the two text views are bound; the other views are merely exposed as
 * fields.
 */
package com.netease.vopen.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.beans.DoubleFeedBean;

public class BaseFeedItemBindingImpl extends BaseFeedItemBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Maps each view id to its slot in the bindings array. For example, R.id.item_base_feed_cl goes
   * to slot 3, which becomes feedContainer. Slots 1 and 2 are absent here; they hold the bound
   * title and description views.
   */
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.item_base_feed_cl, 3);
    sViewsWithIds.put(R.id.item_base_feed_cover_sdv, 4);
    sViewsWithIds.put(R.id.item_base_feed_cover_sdv1, 5);
    sViewsWithIds.put(R.id.item_base_feed_count_tv, 6);
    sViewsWithIds.put(R.id.item_base_feed_count_iv, 7);
    sViewsWithIds.put(R.id.item_base_feed_time_tv, 8);
    sViewsWithIds.put(R.id.item_base_feed_cover_tag_ll, 9);
    sViewsWithIds.put(R.id.item_base_feed_bottom_tag_ll, 10);
  }
  // views
  private final FrameLayout rootLayout;

  public BaseFeedItemBindingImpl(DataBindingComponent bindingComponent,
      View root) {
    // Asks for 11 slots, indexes 0 to 10, which matches the highest index the private constructor
    // reads.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
  }
  private BaseFeedItemBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (LinearLayout) bindings[10]
        , (ConstraintLayout) bindings[3]
        , (ImageView) bindings[7]
        , (TextView) bindings[6]
        , (SimpleDraweeView) bindings[4]
        , (SimpleDraweeView) bindings[5]
        , (LinearLayout) bindings[9]
        , (TextView) bindings[2]
        , (TextView) bindings[8]
        , (TextView) bindings[1]
        );
    // Clears the tags on the two bound text views once mapping is done, so those tags are free
    // again.
    this.descriptionText.setTag(null);
    this.titleText.setTag(null);
    this.rootLayout = (FrameLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    // Marks everything dirty so the first rebind writes the texts even if setFeed is never called.
    // This overwrites the all-ones start value of mDirtyFlags.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Bit 0x2 means a full rebind and bit 0x1 means a new feed; executeBindings tests both at
      // once with mask 0x3.
      mDirtyFlags = 0x2L;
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
  public void setFeed(DoubleFeedBean Feed) {
    this.mFeed = Feed;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    // Tells property listeners that property id 2 changed, then schedules a rebind, so the views
    // update later and not inside this call.
    notifyPropertyChanged(2);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Takes and clears the flags under the lock, so a setFeed arriving during this pass sets a
    // fresh bit and gets its own pass instead of being lost.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String feedDescription = null;
    com.netease.vopen.beans.DoubleFeedBean feed = mFeed;
    java.lang.String feedTitle = null;

    // Example: after invalidateAll the flags are 0x2, and 0x2 & 0x3 is nonzero, so both texts are
    // written. With a null feed both strings stay null and the texts are cleared.
    if ((dirtyFlags & 0x3L) != 0) {



        if (feed != null) {
          // read feed.description
          feedDescription = feed.getDescription();
          // read feed.title
          feedTitle = feed.getTitle();
        }
    }
    if ((dirtyFlags & 0x3L) != 0) {

      TextViewBindingAdapter.setText(this.descriptionText, feedDescription);
      TextViewBindingAdapter.setText(this.titleText, feedTitle);
    }
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    if (com.netease.vopen.BR.feed == variableId) {
      // Any other id is refused with false, and a value that is not a DoubleFeedBean throws
      // ClassCastException here.
      setFeed((DoubleFeedBean) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are tracked (local field count 0), so a field change never triggers a
    // rebind.
    return false;
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
