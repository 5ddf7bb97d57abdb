/*
 * Binds a note list screen: a root RelativeLayout with a refresh list, a loading view, a
 * write-note button and a write-note image. None of them take data variables. The constructor
 * resolves five slots and passes them to the base class, then clears the root tag and tags the
 * root with this binding. It then requests a bind, and that pass only clears the dirty flag.
 */
package com.netease.vopen.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.netease.vopen.R;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView;

public class WriteNoteBinding extends BaseWriteNoteBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * IDs fill slots 1 to 4: list, loading view, button and image. The root occupies slot 0
     * through its tag.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.refresh_view, 1);
        sViewsWithIds.put(R.id.loading_view, 2);
        sViewsWithIds.put(R.id.write_note_btn, 3);
        sViewsWithIds.put(R.id.write_note_iv, 4);
    }

    /**
     * Every bit is set until the constructor's invalidateAll sets 0x1, and executeBindings later
     * resets the value to 0.
     */
    private long dirtyFlags = -1L;

    public WriteNoteBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    /**
     * The base class stores the root as rootLayout, so its tag is cleared through that inherited
     * field after super returns.
     */
    private WriteNoteBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (LoadingView) bindings[2], (PullToRefreshRecyclerView) bindings[1], (RelativeLayout) bindings[0], (TextView) bindings[3], (ImageView) bindings[4]);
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

    /**
     * Any id returns true and nothing is stored, because the layout declares no variables.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * No expressions are bound, so zeroing the flag is all this pass does.
     */
    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
    }
}
