/*
 * Binds a CollageBean into a collage list item: a cover image and two TextViews for name and
 * description. setCollage stores the bean in the inherited collage field, sets dirty bit 0x1 and
 * requests a rebind. executeBindings copies and clears the flags under the lock, reads name, desc
 * and icon directly as fields, and pushes them to the views. Only content_layout is located by id;
 * the cover and both texts come from the layout's binding tags.
 */
package com.netease.vopen.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.netease.vopen.R;
import com.netease.vopen.common.image.ImageHelper;
import com.netease.vopen.feature.filter.bean.CollageBean;

public class CollageItemBinding extends CollageBase {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slot 4 is content_layout, cast to FrameLayout for the base. Slots 1 to 3 are absent
        // because those views are written by executeBindings and found through binding tags.
        sViewsWithIds.put(R.id.content_layout, 4);
    }

    // views
    private final android.widget.RelativeLayout mboundView0;
    private final android.widget.TextView mboundView2;
    private final android.widget.TextView mboundView3;

    public CollageItemBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private CollageItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[4]
            , (com.facebook.drawee.view.SimpleDraweeView) bindings[1]
            );
        this.coverSdv.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // mboundView2 receives the name and mboundView3 the description; they live only in this
        // class because the base declares just the container and cover.
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 marks a full invalidation and replaces the all-ones initial flags.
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
    public void setCollage(CollageBean Collage) {
        this.collage = Collage;
        synchronized(this) {
            // ORing keeps a pending invalidation, so repeated calls before the next pass fold into
            // one.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The snapshot and reset happen together under the lock, so bits set by a concurrent
        // setCollage survive into a new pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String collageName = null;
        java.lang.String collageDecs = null;
        java.lang.String collageIcon = null;
        com.netease.vopen.feature.filter.bean.CollageBean collage = this.collage;

        // Runs on bit 0x1 (new bean) or 0x2 (full invalidation). With a null collage all three
        // values stay null and are still passed to ImageHelper and the text views.
        if ((dirtyFlags & 0x3L) != 0) {



                if (collage != null) {
                    // read collage.name
                    collageName = collage.name;
                    // read collage.desc
                    collageDecs = collage.desc;
                    // read collage.icon
                    collageIcon = collage.icon;
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            ImageHelper.loadImage(this.coverSdv, collageIcon);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, collageName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, collageDecs);
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only BR.collage is accepted; any other id returns false without storing.
        if (com.netease.vopen.BR.collage == variableId) {
            setCollage((CollageBean) variable);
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
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): collage
        flag 1 (0x2L): null
    flag mapping end*/
}
