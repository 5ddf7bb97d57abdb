/*
 * Binds one note feed item to a NoteBean. setNote stores the bean, sets dirty bit 1 and requests a
 * rebind. executeBindings later copies the bean's title, user name, summary, note tag and note
 * title into five TextViews. Bit 1 marks a new note and bit 2 marks a full invalidate, and
 * executeBindings snapshots and clears both under the object's lock before it touches any view.
 * The remaining mapped views, such as the avatar, count and bottom media views, are only exposed
 * through base fields and receive nothing here.
 */
package com.netease.vopen.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.netease.vopen.R;

public class NoteFeedItemBinding3 extends NoteFeedItemBaseBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds;

    static {
        // Only views without bound text are mapped by id, to slots 6 to 13. Slots 1 to 5 hold the
        // five text views whose tags the constructor clears, and slot 0 holds the root.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.note_feed_item_avata_sdv, 6);
        viewsWithIds.put(R.id.note_feed_item_count_tv, 7);
        viewsWithIds.put(R.id.note_feed_item_card_cl, 8);
        viewsWithIds.put(R.id.note_feed_item_divider, 9);
        viewsWithIds.put(R.id.note_feed_item_bottom_sdv, 10);
        viewsWithIds.put(R.id.note_feed_item_bottom_play_iv, 11);
        viewsWithIds.put(R.id.note_feed_item_bottom_type_iv, 12);
        viewsWithIds.put(R.id.note_feed_item_bottom_duration_tv, 13);

    }

    private long dirtyFlags = -1;

    public NoteFeedItemBinding3(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, includes, viewsWithIds));
    }

    private NoteFeedItemBinding3(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,
                (com.facebook.drawee.view.SimpleDraweeView) bindings[6]
                , (android.widget.TextView) bindings[13]
                , (android.widget.ImageView) bindings[11]
                , (com.facebook.drawee.view.SimpleDraweeView) bindings[10]
                , (android.widget.TextView) bindings[5]
                , (android.widget.TextView) bindings[12]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
                , (android.widget.TextView) bindings[7]
                , (android.view.View) bindings[9]
                , (android.widget.TextView) bindings[1]
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[2]
                , (android.widget.TextView) bindings[3]
        );
        // Clears the tags on the root and on the five bound text views once mapping has located
        // them.
        this.titleText.setTag(null);
        this.rootLayout.setTag(null);
        this.userNameText.setTag(null);
        this.summaryText.setTag(null);
        this.noteTagText.setTag(null);
        this.noteTitleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets bit 2, which lies inside the mask 3 that executeBindings tests. A full
            // invalidate therefore rewrites every text even when no note has been set.
            dirtyFlags = 2;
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
     * Null is accepted; the next pass then sets all five texts to null.
     */
    @Override
    public void setNote(com.netease.vopen.beans.HmModuleListBean.NoteBean note) {
        this.note = note;
        synchronized (this) {
            // Bit 1 marks the note as changed, and the OR keeps any pending bit 2 from an earlier
            // invalidate.
            dirtyFlags |= 1;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // Copies and resets the flags under the lock. A setNote that arrives during the view
        // updates then sets a fresh bit and schedules another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.String boundSum = null;
        java.lang.String mContent = null;
        com.netease.vopen.beans.HmModuleListBean.NoteBean note = this.note;
        java.lang.String mUserName = null;
        java.lang.String mMediaType = null;
        java.lang.String boundPlay = null;

        // Example: after construction the flags are 2, and 2 & 3 is 2, so the texts are read.
        // After setNote alone the flags are 1, which is also inside the mask. A pass with flags 0
        // reads nothing.
        if ((dirtyFlags & 3) != 0) {


            if (note != null) {
                // read note.title
                mContent = note.getTitle();
                // read note.summary
                boundSum = note.getSummary();
                // read note.noteTag
                mMediaType = note.getNoteTag();
                // read note.noteTitle
                boundPlay = note.getNoteTitle();
                // read note.userName
                mUserName = note.getUserName();
            }
        }
        if ((dirtyFlags & 3) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, mContent);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.userNameText, mUserName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.summaryText, boundSum);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.noteTagText, mMediaType);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.noteTitleText, boundPlay);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            default:
                return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only the note id is accepted; any other id returns false and changes nothing.
        if (com.netease.vopen.BR.note == variableId) {
            setNote((com.netease.vopen.beans.HmModuleListBean.NoteBean) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }
}
