/*
 * Binds an inflated note owner layout through AbstractNoteOwnerBinding: mapBindings collects the
 * root and four id'd views in one pass, and the private constructor hands them to the parent as an
 * ImageView, a SimpleDraweeView, a TextView, a PullToRefreshRecyclerView and the root
 * LinearLayout. It then tags the root and marks itself dirty; with no variables or observed
 * fields, executeBindings only clears the flag.
 */
package com.netease.vopen.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView;

public class NoteOwnerBinding extends AbstractNoteOwnerBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.note_owner_sdv, 1);
        sViewsWithIds.put(R.id.note_title_tv, 2);
        sViewsWithIds.put(R.id.refresh_view, 3);
        sViewsWithIds.put(R.id.close_btn, 4);
    }

    public NoteOwnerBinding(DataBindingComponent bindingComponent, View root) {
        // Five slots: the root at 0, then note_owner_sdv, note_title_tv, refresh_view and
        // close_btn at 1 to 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private NoteOwnerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Example: close_btn is slot 4, so bindings[4] is cast to ImageView and passed first.
        super(bindingComponent, root, 0
            , (ImageView) bindings[4]
            , (SimpleDraweeView) bindings[1]
            , (TextView) bindings[2]
            , (PullToRefreshRecyclerView) bindings[3]
            , (LinearLayout) bindings[0]
            );
        // contentLayout comes from the parent type; its layout tag is cleared before setRootTag
        // stores this binding on the root.
        this.contentLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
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
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
