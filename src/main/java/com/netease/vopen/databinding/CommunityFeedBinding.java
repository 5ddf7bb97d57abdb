/*
 * Binds the community feed topic layout, which has no variables, so it only locates views and
 * keeps the dirty flag ViewDataBinding expects. mapBindings returns six slots: slot 0 is the root
 * LinearLayout and slots 1 to 5 are the ids in sViewsWithIds. The private constructor casts those
 * slots into the base fields. A rebind writes nothing to the views.
 */
package com.netease.vopen.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.netease.vopen.R;

public class CommunityFeedBinding extends CommunityFeedBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.item_community_feed_topic_iv, 1);
        sViewsWithIds.put(R.id.item_community_feed_topic_title_tv, 2);
        sViewsWithIds.put(R.id.item_community_feed_topic_hot_tv, 3);
        sViewsWithIds.put(R.id.item_community_feed_topic_info_tv, 4);
        sViewsWithIds.put(R.id.item_community_feed_topic_join_ll, 5);
    }

    // views
    private final android.widget.LinearLayout mboundView0;

    public CommunityFeedBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private CommunityFeedBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow base parameter order: hotTv is slot 3, infoTv slot 4, topicIv slot 1,
        // joinLayout slot 5 and titleTv slot 2.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the all-ones initial value; with no variables, one bit is enough to
                // mark a pending pass.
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
    protected void executeBindings() {
        // Clearing the flag is all a pass does, which lets hasPendingBindings report false
        // afterwards.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns true for every id, though nothing is stored.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so there is never a change to report.
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
