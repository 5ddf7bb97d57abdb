/*
 * Binds a topic rank list screen whose container includes a child item layout above a loading view
 * and a refresh list. The included child binding is observed as local field 0, so its changes mark
 * this parent dirty. invalidateAll and hasPendingBindings both cascade into the child, and
 * executeBindings clears this parent's flags before running the child's pending bindings. The
 * parent itself binds no variables.
 */
package com.netease.vopen.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.netease.vopen.R;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView;

public class TopicRankListBinding extends BaseRefreshListBinding {

    /**
     * One include set covers 5 slots. Container slot 1 embeds the rank item layout, whose binding
     * lands in slot 2.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;

    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(1, new String[]{"item_community_topic_rank"}, new int[]{2}, new int[]{R.layout.item_community_topic_rank});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.refresh_view, 3);
        sViewsWithIds.put(R.id.loading_view, 4);
    }

    private final RelativeLayout rootLayout;
    // 0x1: included topic rank item changed, 0x2: invalidate all
    private long dirtyFlags = -1L;

    public TopicRankListBinding(DataBindingComponent bindingComponent, View root) {
        // mapBindings inflates-time lookup also creates the child binding for slot 2 from the
        // include set.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private TopicRankListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A field count of 1 reserves observed field 0 for the included item binding passed in
        // slot 2.
        super(bindingComponent, root, 1, (UserInfoBaseBinding) bindings[2], (LinearLayout) bindings[1], (LoadingView) bindings[4], (PullToRefreshRecyclerView) bindings[3]);
        this.containerLayout.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x2L;
        }
        // Invalidating the child too makes sure its views are rebound along with this parent.
        topicRankItem.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // A child with pending work counts as pending here even when this parent's own bits are 0.
        if (topicRankItem.hasPendingBindings()) {
            return true;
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
        // Field 0 is the included item binding, and any other field id returns false.
        switch (localFieldId) {
            case 0:
                return onChangeTopicRankItem((UserInfoBaseBinding) object, fieldId);
        }
        return false;
    }

    /**
     * Only field id 0 from the child marks bit 0x1 and reports a change. Other ids are ignored.
     */
    private boolean onChangeTopicRankItem(UserInfoBaseBinding TopicRankItem, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    dirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
        // Flags are cleared first. The child then runs its own pending bindings inside this pass.
        executeBindingsOn(topicRankItem);
    }
}
