/*
 * Maps the views of the note-editing layout into the fields of FragmentEditNoteBinding and binds
 * no data. mapBindings finds fourteen views by id in slots 1 to 14 and puts a RelativeLayout in
 * slot 0. The constructor casts each slot and passes it to the superclass in that constructor's
 * parameter order. The dirty flags only record whether a pass is pending, and executeBindings just
 * clears them.
 */
package com.netease.vopen.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.netease.vopen.R;
import com.netease.vopen.feature.note.ui.EditNoteWebView;
import com.netease.vopen.view.LoadingView;

public class EditNoteBindingImpl extends FragmentEditNoteBinding {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Each id's number is its slot in the bindings array, so changing a number here requires
        // the matching cast in the constructor to change too.
        sViewsWithIds.put(R.id.close_btn, 1);
        sViewsWithIds.put(R.id.top_layout, 2);
        sViewsWithIds.put(R.id.video_title_tv, 3);
        sViewsWithIds.put(R.id.save_layout, 4);
        sViewsWithIds.put(R.id.auto_save_tv, 5);
        sViewsWithIds.put(R.id.top_line, 6);
        sViewsWithIds.put(R.id.webview, 7);
        sViewsWithIds.put(R.id.tool_layout, 8);
        sViewsWithIds.put(R.id.add_title_iv, 9);
        sViewsWithIds.put(R.id.add_image_iv, 10);
        sViewsWithIds.put(R.id.add_time_iv, 11);
        sViewsWithIds.put(R.id.edit_num_iv, 12);
        sViewsWithIds.put(R.id.publish_btn, 13);
        sViewsWithIds.put(R.id.loading_view, 14);
    }

    public EditNoteBindingImpl(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root) {
        // 15 slots cover indices 0 to 14.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private EditNoteBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The argument order follows the FragmentEditNoteBinding constructor, not the slot
        // numbers: slot 10 comes first and slot 7 last.
        super(bindingComponent, root, 0
            , (ImageView) bindings[10]
            , (ImageView) bindings[11]
            , (ImageView) bindings[9]
            , (TextView) bindings[5]
            , (ImageView) bindings[1]
            , (ImageView) bindings[12]
            , (LoadingView) bindings[14]
            , (TextView) bindings[13]
            , (RelativeLayout) bindings[0]
            , (LinearLayout) bindings[4]
            , (RelativeLayout) bindings[8]
            , (LinearLayout) bindings[2]
            , (View) bindings[6]
            , (TextView) bindings[3]
            , (EditNoteWebView) bindings[7]
            );
        // The tag on rootLayout is cleared before setRootTag attaches this binding to the root
        // view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // With no variables, 0x1 only marks that a pass is pending.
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No expressions are bound, so a pass only clears the pending state, and
            // hasPendingBindings returns false until the next invalidateAll.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        return variableSet;
    }
}
