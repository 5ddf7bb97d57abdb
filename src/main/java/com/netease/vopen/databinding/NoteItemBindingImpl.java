/*
 * Concrete binding for the root and 13 id-mapped views of one layout, with a single variable,
 * noteItem. The static table tells mapBindings which array slot each id goes into. The constructor
 * casts the slots to the view types its parent expects, then requests a first rebind. Setting
 * noteItem, directly or through setVariable, stores the bean, sets the dirty bit and requests a
 * rebind; executeBindings then clears the bit without touching any view.
 */
package com.netease.vopen.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.netease.vopen.R;
import com.netease.vopen.BR;

/**
 * item_common_note: one note of the note lists.
 */
public class NoteItemBindingImpl extends NoteItemBinding2 {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Filled once in the static block; keys are view ids and values are indices into the bindings
     * array.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Slot numbers run from 1 to 13 in constructor parameter order; slot 0 is kept for the
        // root.
        sViewsWithIds.put(R.id.note_content, 1);
        sViewsWithIds.put(R.id.note_status_tv, 2);
        sViewsWithIds.put(R.id.note_count_tv, 3);
        sViewsWithIds.put(R.id.course_layout, 4);
        sViewsWithIds.put(R.id.video_cover_sdv, 5);
        sViewsWithIds.put(R.id.video_title_tv, 6);
        sViewsWithIds.put(R.id.video_des_tv, 7);
        sViewsWithIds.put(R.id.video_count_tv, 8);
        sViewsWithIds.put(R.id.vote_iv, 9);
        sViewsWithIds.put(R.id.store_layout, 10);
        sViewsWithIds.put(R.id.store_iv, 11);
        sViewsWithIds.put(R.id.share_layout, 12);
        sViewsWithIds.put(R.id.more_layout, 13);
    }

    private final android.view.View mboundView0;

    public NoteItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 14 slots: the root at 0 plus the 13 id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }

    private NoteItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast relies on the slot table: the view with note_content lands in bindings[1] and
        // must be a CommonExpandableTextView, otherwise this throws ClassCastException.
        super(bindingComponent, root, 0
                , (com.netease.vopen.view.CommonExpandableTextView) bindings[1]
                , (android.widget.TextView) bindings[2]
                , (android.widget.TextView) bindings[3]
                , (android.widget.LinearLayout) bindings[4]
                , (com.facebook.drawee.view.SimpleDraweeView) bindings[5]
                , (android.widget.TextView) bindings[6]
                , (android.widget.TextView) bindings[7]
                , (android.widget.TextView) bindings[8]
                , (android.widget.ImageView) bindings[9]
                , (android.widget.LinearLayout) bindings[10]
                , (android.widget.ImageView) bindings[11]
                , (android.widget.LinearLayout) bindings[12]
                , (android.widget.LinearLayout) bindings[13]
        );
        this.mboundView0 = (android.view.View) bindings[0];
        this.mboundView0.setTag(null);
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
        // Any other id returns false, telling the caller that the variable does not belong to this
        // layout.
        if (BR.noteItem == variableId) {
            // The cast throws ClassCastException for a value of another type; null passes through.
            setNoteItem((com.netease.vopen.feature.note.bean.NoteItemBean) variable);
            return true;
        }
        return false;
    }

    public void setNoteItem(com.netease.vopen.feature.note.bean.NoteItemBean noteItem) {
        this.mNoteItem = noteItem;
        synchronized (this) {
            // The bean is stored before the bit is set, so the rebind requested below sees the new
            // value.
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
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

    private long mDirtyFlags = 0xffffffffffffffffL;
}
