/*
 * Maps the topic map screen's eight id'd views into slots 1 to 8 by id, with the root in slot 0.
 * Unlike a split holder and impl, it keeps the views in its own public final fields. No
 * expressions or variables are bound, so invalidateAll and executeBindings only set and clear one
 * dirty bit. Callers reach the top bar buttons, the horizontal map scroller and its container, the
 * mask, the bottom sheet and the topic list through these fields.
 */
package com.netease.vopen.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.netease.vopen.R;

/**
 * activity_community_topic_map: the topic map, its mask and the bottom sheet with the topic list.
 */
public class ActivityCommunityTopicMapBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Id-to-slot table read by mapBindings; it is filled in the static block before any instance
     * is built.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Each slot number here is the index cast in the constructor, e.g. map_scroll_view in slot
        // 4 becomes mapScrollView; the two lists must stay in step.
        sViewsWithIds.put(R.id.top_bar, 1);
        sViewsWithIds.put(R.id.back_btn, 2);
        sViewsWithIds.put(R.id.question_btn, 3);
        sViewsWithIds.put(R.id.map_scroll_view, 4);
        sViewsWithIds.put(R.id.map_container, 5);
        sViewsWithIds.put(R.id.mask_view, 6);
        sViewsWithIds.put(R.id.bottom_sheet, 7);
        sViewsWithIds.put(R.id.topic_recycler_view, 8);
    }

    public final android.widget.RelativeLayout topBar;
    public final android.widget.ImageView backBtn;
    public final android.widget.ImageView questionBtn;
    public final com.netease.vopen.view.VopenHScrollView mapScrollView;
    public final android.widget.FrameLayout mapContainer;
    public final android.view.View maskView;
    public final android.widget.LinearLayout bottomSheet;
    public final androidx.recyclerview.widget.RecyclerView topicRecyclerView;

    private final android.view.View mboundView0;

    public ActivityCommunityTopicMapBinding(DataBindingComponent bindingComponent, View root) {
        // 9 is the slot count: the root plus the eight id'd views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private ActivityCommunityTopicMapBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No views are passed up; this class stores them itself below.
        super(bindingComponent, root, 0
        );
        // Slot 0 is the root; its tag is cleared before setRootTag tags it with this binding.
        this.mboundView0 = (android.view.View) bindings[0];
        this.mboundView0.setTag(null);
        // Each cast must match the view type in the layout, or a ClassCastException is thrown
        // here.
        this.topBar = (android.widget.RelativeLayout) bindings[1];
        this.backBtn = (android.widget.ImageView) bindings[2];
        this.questionBtn = (android.widget.ImageView) bindings[3];
        // Typed as the project's own horizontal scroll view, so the layout must use that class for
        // map_scroll_view.
        this.mapScrollView = (com.netease.vopen.view.VopenHScrollView) bindings[4];
        this.mapContainer = (android.widget.FrameLayout) bindings[5];
        this.maskView = (android.view.View) bindings[6];
        this.bottomSheet = (android.widget.LinearLayout) bindings[7];
        this.topicRecyclerView = (androidx.recyclerview.widget.RecyclerView) bindings[8];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables exist, so every id is refused.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Nothing in the layout is bound to an expression; the holders set the views.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    /**
     * Set to all ones at creation and brought to 0x1 by the constructor's invalidateAll.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
