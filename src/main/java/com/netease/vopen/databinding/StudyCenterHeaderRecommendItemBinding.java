/*
 * Binds the recommendation item layout to its base fields and declares no variables, so each pass
 * only clears the dirty flag that invalidateAll sets and hasPendingBindings reads. The root view
 * doubles as itemRoot, so it needs no separate field.
 */
package com.netease.vopen.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;

public class StudyCenterHeaderRecommendItemBinding extends StudyCenterHeaderRecommendItemBaseBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Ids take slots 1 to 5 and the root takes slot 0, giving the six entries requested from
        // mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.study_center_header_recommend_item_iv, 1);
        sViewsWithIds.put(R.id.study_center_header_recommend_item_corner_tv, 2);
        sViewsWithIds.put(R.id.study_center_header_recommend_item_title_tv, 3);
        sViewsWithIds.put(R.id.study_center_header_recommend_item_subtitle_tv, 4);
        sViewsWithIds.put(R.id.study_center_header_recommend_item_ll, 5);
    }

    /**
     * -1 marks everything dirty until the constructor resets it.
     */
    private long mDirtyFlags = -1L;


    public StudyCenterHeaderRecommendItemBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private StudyCenterHeaderRecommendItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base parameter order: slot 2 is the corner label, slot 1 the image,
        // slot 5 the inner layout and slot 0 the root.
        super(bindingComponent, root, 0
            , (TextView) bindings[2]
            , (SimpleDraweeView) bindings[1]
            , (LinearLayout) bindings[5]
            , (LinearLayout) bindings[0]
            , (TextView) bindings[4]
            , (TextView) bindings[3]
            );
        // Clears the root's mapping tag before setRootTag stores this binding on it.
        this.itemRoot.setTag(null);
        setRootTag(root);
        // rebind dirty flags
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any non-zero value counts as pending; 1 is the only bit this binding uses.
                mDirtyFlags = 1L;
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
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }


}
