/*
 * Concrete binding that shows a TargetBean's name and image. setTarget registers the bean as
 * observed field 0, sets dirty bit 0 and requests a rebind. A whole-object change notice from the
 * bean does the same through onChangeTarget. executeBindings then takes and clears the bits under
 * the lock, reads the two fields and writes the text and the image together.
 */
package com.netease.vopen.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.common.image.ImageHelper;
import com.netease.vopen.feature.studycenter.beans.TargetBean;

public class TargetItemBindingImpl extends TargetItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * No ids are mapped, so mapBindings fills all three slots from the views' binding tags.
     */
    private static final SparseIntArray sViewsWithIds = null;
    // views
    private final TextView nameText;

    public TargetItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private TargetItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 is the number of observed fields, matching the single slot 0 that setTarget registers.
        super(bindingComponent, root, 1
                , (SimpleDraweeView) bindings[1]
                , (LinearLayout) bindings[0]
        );
        this.nameText = (TextView) bindings[2];
        this.nameText.setTag(null);
        this.image.setTag(null);
        this.container.setTag(null);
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
    public void setTarget(TargetBean Target) {
        // Registering first lets later change notices from the bean reach onFieldChange as local
        // field 0; passing a new bean replaces the earlier one in that slot.
        updateRegistration(0, Target);
        this.target = Target;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // 2 is the generated property id of the target variable
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (com.netease.vopen.BR.target == variableId) {
            setTarget((TargetBean) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0 exists; any other id is ignored and returns false, so no rebind
        // follows.
        switch (localFieldId) {
            case 0 :
                return onChangeTarget((TargetBean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeTarget(TargetBean target, int fieldId) {
        // 0 stands for a change of all properties
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            // Returning true tells the base class that the change needs a rebind; a change to a
            // single property (a fieldId other than 0) returns false and leaves the views as they
            // are.
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String targetName = null;
        java.lang.String targetImage = null;
        com.netease.vopen.feature.studycenter.beans.TargetBean target = this.target;
        // Bit 0 (a new or changed target) and bit 1 (invalidate all) both lead to a full refresh;
        // a null target leaves both strings null.
        if ((dirtyFlags & 0x3L) != 0) {
            if (target != null) {
                // read target.name
                targetName = target.name;
                // read target.image
                targetImage = target.image;
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // The name and the image are written in the same pass, so both come from the same
            // target.
            TextViewBindingAdapter.setText(this.nameText, targetName);
            ImageHelper.loadImage(this.image, targetImage);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): target
        flag 1 (0x2L): invalidate all
    flag mapping end*/
}
