/*
 * Binds a DoubleFeedBean into the base feed item, filling only the title and description
 * TextViews. setFeed stores the bean, sets dirty bit 0x1 and requests a rebind. executeBindings
 * later snapshots the flags, reads the bean and writes both texts. The other views are only
 * located, through sViewsWithIds slots 3 to 15. mDirtyFlags is shared by the setter and the
 * binding pass, and every access to it is guarded by synchronized(this).
 */
package com.netease.vopen.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.netease.vopen.R;
import com.netease.vopen.beans.DoubleFeedBean;

public class BaseFeedBinding extends BaseFeedBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 1 and 2 are not listed: mapBindings fills those two views, title and description, from
     * binding tags in the layout rather than by id.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.item_base_feed_cl, 3);
        sViewsWithIds.put(R.id.item_base_feed_cover_sdv, 4);
        sViewsWithIds.put(R.id.item_base_feed_cover_container, 5);
        sViewsWithIds.put(R.id.item_base_feed_count_tv, 6);
        sViewsWithIds.put(R.id.item_base_feed_count_iv, 7);
        sViewsWithIds.put(R.id.item_base_feed_time_tv, 8);
        sViewsWithIds.put(R.id.item_base_feed_cover_tag_ll, 9);
        sViewsWithIds.put(R.id.item_base_feed_feedback_rl, 10);
        sViewsWithIds.put(R.id.item_base_feed_feedback_progress, 11);
        sViewsWithIds.put(R.id.item_base_feed_feedback_iv, 12);
        sViewsWithIds.put(R.id.item_base_feed_bottom_tag_ll, 13);
        sViewsWithIds.put(R.id.item_base_feed_feedback_reset_ll, 14);
        sViewsWithIds.put(R.id.item_base_feed_feedback_tips_tv, 15);
    }

    // views
    private final android.widget.FrameLayout mboundView0;

    public BaseFeedBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private BaseFeedBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[13]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.TextView) bindings[6]
            , (android.widget.FrameLayout) bindings[5]
            , (com.facebook.drawee.view.SimpleDraweeView) bindings[4]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ProgressBar) bindings[11]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.RelativeLayout) bindings[10]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[1]
            );
        // Clears the binding tags on the two bound views once mapBindings has resolved them.
        this.descTv.setTag(null);
        this.titleTv.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 means full invalidation. Assigning it replaces the all-ones initializer,
                // so until a setter runs the pending flags are exactly 0x2.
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
        this.feedBean = Feed;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and zeroes the flags in one locked step, so a setFeed landing during this pass
        // sets fresh bits and schedules another pass instead of being wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String feedTitle = null;
        com.netease.vopen.beans.DoubleFeedBean feed = this.feedBean;
        java.lang.String feedDescription = null;

        // Mask 0x3 covers a new bean or a full invalidation. For example, after invalidateAll the
        // flags are 0x2, and 0x2 & 0x3 = 0x2, so the texts are rewritten even without a bean
        // change.
        if ((dirtyFlags & 0x3L) != 0) {



                // A null bean leaves both strings null, and they are still written below.
                if (feed != null) {
                    // read feed.title
                    feedTitle = feed.getTitle();
                    // read feed.description
                    feedDescription = feed.getDescription();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.descTv, feedDescription);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleTv, feedTitle);
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Any id other than BR.feed returns false and stores nothing; a matching id with a value
        // of another type fails the cast.
        if (com.netease.vopen.BR.feed == variableId) {
            setFeed((DoubleFeedBean) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The field count passed up is 0, so no observable fields are registered and there is
        // never a change to handle.
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): feed
        flag 1 (0x2L): null
    flag mapping end*/
}
