/*
 * Binds a category item layout to a CommonCategoryContentBean. The constructor maps the layout's
 * views into a ten-slot array, hands them to the base class and calls invalidateAll so the first
 * pass runs. After that, setContent and setVariable update the bean and set a dirty bit.
 * executeBindings clears the bits under the lock and then writes the bean's picture URL to the
 * cover image and its title to the title text. Only coverImageView and titleTv are written, and
 * the other views are exposed for callers to fill.
 */
package com.netease.vopen.databinding;

import android.view.View;

import com.netease.vopen.R;

public class CategoryItemBinding extends CategoryItemBaseBinding {

    /**
     * This layout has no included sub-layouts, so there is nothing to bind through an include.
     */
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // This maps each view id to its slot in the bindings array, from 3 to 9. Slots 0 to 2 (the
        // root, the cover image and the title) are found by their binding tags instead, which is
        // why they are missing here.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.video_layout, 3);
        sViewsWithIds.put(R.id.subtitle_tag, 4);
        sViewsWithIds.put(R.id.hm_card_rank_item_number_iv, 5);
        sViewsWithIds.put(R.id.hm_card_rank_item_play_count_tv, 6);
        sViewsWithIds.put(R.id.hm_card_rank_item_time_tv, 7);
        sViewsWithIds.put(R.id.hm_card_rank_item_tag_ll, 8);
        sViewsWithIds.put(R.id.hm_card_rank_item_subtitle_tv, 9);
    }

    public CategoryItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The 10 is the slot count, one more than the highest index used (9), so every view in the
        // layout has a place in the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private CategoryItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.facebook.drawee.view.SimpleDraweeView) bindings[1]
            , (com.facebook.drawee.view.SimpleDraweeView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.TextView) bindings[9]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.RelativeLayout) bindings[3]
            );
        // These three views were matched by the tags the layout put on them for binding. Clearing
        // the tags frees them for app use once mapping is done.
        this.coverImageView.setTag(null);
        this.rootLayout.setTag(null);
        this.titleTv.setTag(null);
        // This links the binding to the root view, so DataBindingUtil.getBinding(root) can return
        // this object later.
        setRootTag(root);
        // Without this call, the cover and title would stay unbound until the first setContent.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 means a full refresh and bit 0x1 means the content changed. The
                // assignment replaces any other bits with 0x2 alone, and executeBindings treats
                // both bits the same way.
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
    public void setContent(com.netease.vopen.feature.hmcategory.bean.CommonCategoryContentBean Content) {
        this.content = Content;
        synchronized(this) {
            // The bit is set with an OR under the lock, so a bit that is already pending is kept
            // and the change is not lost if a pass is running at the same time.
            mDirtyFlags |= 0x1L;
        }
        // This tells property observers that the property with this numeric id changed. It runs
        // separately from the rebind request that follows.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // A matching id with an object of another type throws ClassCastException. An unknown id
        // returns false and leaves the bean unchanged.
        if (com.netease.vopen.BR.content == variableId) {
            setContent((com.netease.vopen.feature.hmcategory.bean.CommonCategoryContentBean) variable);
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
        long dirtyFlags;
        synchronized(this) {
            // The flags are read and reset together under the lock. A setContent that arrives
            // during the pass sets a new bit and schedules another pass instead of being cleared.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String contentTitle = null;
        java.lang.String contentPicUrl = null;

        com.netease.vopen.feature.hmcategory.bean.CommonCategoryContentBean content = this.content;

        // The mask 0x3 covers both bits. After construction the flags are 0x2, and 0x2 & 0x3 =
        // 0x2, so this branch runs. With no content set, both values stay null and the cover and
        // title are bound to null.
        if ((dirtyFlags & 0x3L) != 0) {
                if (content != null) {
                    // read content.title
                    contentTitle = content.getTitle();
                    // read content.picUrl
                    contentPicUrl = content.getPicUrl();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            com.netease.vopen.common.image.ImageHelper.loadImage(this.coverImageView, contentPicUrl);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleTv, contentTitle);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
