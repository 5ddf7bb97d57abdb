/*
 * Binds the mobile-data playback notice layout: a root RelativeLayout with a play row, a message
 * text, a tips row and a tip image, none of them fed by variables. The constructor resolves five
 * slots, clears the root tag, attaches itself to the root and requests a bind. The bind pass only
 * clears the dirty flag, so hasPendingBindings turns false after the first frame.
 */
package com.netease.vopen.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.netease.vopen.R;

public class MobileFlowTipsBinding extends BaseMobileFlowBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Four IDs fill slots 1 to 4. Slot 0 is the root RelativeLayout, found by its binding tag.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.free_video_mobile_flow_play_ll, 1);
        sViewsWithIds.put(R.id.free_video_mobile_flow_tv, 2);
        sViewsWithIds.put(R.id.free_video_mobile_flow_tips_ll, 3);
        sViewsWithIds.put(R.id.player_mobile_net_tips_iv, 4);
    }

    /**
     * Every bit is set until invalidateAll in the constructor replaces the value with 0x1.
     */
    private long dirtyFlags = -1L;

    public MobileFlowTipsBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    /**
     * The root is stored by the base class as rootLayout, so its tag is cleared through that
     * inherited field.
     */
    private MobileFlowTipsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (LinearLayout) bindings[1], (RelativeLayout) bindings[0], (LinearLayout) bindings[3], (TextView) bindings[2], (ImageView) bindings[4]);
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
     * Accepts any variable id and returns true while storing nothing, because this layout has
     * none.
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
     * No expressions are bound, so clearing the bits is the entire pass.
     */
    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
    }
}
