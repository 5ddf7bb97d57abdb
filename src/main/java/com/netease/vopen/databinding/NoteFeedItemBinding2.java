/*
 * Binds a note feed card to an HmModuleListBean.NoteBean, filling five text views with its title,
 * user name, summary, note tag and note title. setNoteBean stores the bean in the inherited
 * noteBean field, sets bit 0x1 and requests a rebind, and invalidateAll sets bit 0x2.
 * executeBindings takes and clears the bits under the lock and, if either bit is set, copies the
 * five strings into the views. setVariable, placed last, routes the noteBean variable id to
 * setNoteBean.
 */
package com.netease.vopen.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.beans.HmModuleListBean;

public class NoteFeedItemBinding2 extends NoteFeedBaseBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds;

    static {
        viewsWithIds = new SparseIntArray();
        // Views found by id take slots 6 to 14; slots 1 to 5 are left for the five bound text
        // views, and slot 0 for the root.
        viewsWithIds.put(R.id.note_feed_item_cl, 6);
        viewsWithIds.put(R.id.note_feed_item_avata_sdv, 7);
        viewsWithIds.put(R.id.note_feed_item_count_tv, 8);
        viewsWithIds.put(R.id.note_feed_item_card_cl, 9);
        viewsWithIds.put(R.id.note_feed_item_divider, 10);
        viewsWithIds.put(R.id.note_feed_item_bottom_sdv, 11);
        viewsWithIds.put(R.id.note_feed_item_bottom_play_iv, 12);
        viewsWithIds.put(R.id.note_feed_item_bottom_type_iv, 13);
        viewsWithIds.put(R.id.note_feed_item_bottom_duration_tv, 14);
    }

    // views
    private final FrameLayout root;

    public NoteFeedItemBinding2(DataBindingComponent bindingComponent, View root) {
        // Fifteen slots, one more than the highest slot, 14, in viewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, includes, viewsWithIds));
    }

    private NoteFeedItemBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Views are passed in NoteFeedBaseBinding's parameter order, not slot order, and each cast
        // must match the view at that slot or construction throws ClassCastException.
        super(bindingComponent, root, 0
                , (SimpleDraweeView) bindings[7]
                , (TextView) bindings[14]
                , (ImageView) bindings[12]
                , (SimpleDraweeView) bindings[11]
                , (TextView) bindings[5]
                , (TextView) bindings[13]
                , (ConstraintLayout) bindings[9]
                , (ConstraintLayout) bindings[6]
                , (TextView) bindings[8]
                , (View) bindings[10]
                , (TextView) bindings[1]
                , (TextView) bindings[4]
                , (TextView) bindings[2]
                , (TextView) bindings[3]
        );
        this.root = (FrameLayout) bindings[0];
        this.root.setTag(null);
        // The bound text views were tagged only so mapBindings could find them; clearing the tags
        // frees each one.
        this.titleTv.setTag(null);
        this.userNameTv.setTag(null);
        this.summaryTv.setTag(null);
        this.noteTagTv.setTag(null);
        this.noteTitleTv.setTag(null);
        setRootTag(root);
        // setRootTag registers this binding on the root view; invalidateAll then sets bit 0x2 and
        // schedules the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x2L;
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

    @Override
    public void setNoteBean(HmModuleListBean.NoteBean noteBean) {
        this.noteBean = noteBean;
        synchronized (this) {
            // Marks only the bean bit; the mask 0x3 in executeBindings treats it the same as a
            // full invalidation.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            // A setNoteBean that arrives during a pass sets a fresh bit after this clear and gets
            // its own pass.
            this.dirtyFlags = 0;
        }
        HmModuleListBean.NoteBean noteBean = this.noteBean;
        java.lang.String noteBeanTitle = null;
        java.lang.String userNameTvNoteBeanUserName = null;
        java.lang.String summaryTvNoteBeanSummary = null;
        java.lang.String noteTagTvNoteBeanNoteTag = null;
        java.lang.String noteTitleTvNoteBeanNoteTitle = null;

        // For example, after setNoteBean alone the flags are 0x1, and 0x1 & 0x3 is nonzero, so all
        // five strings are read again.
        if ((dirtyFlags & 0x3L) != 0) {

            // A null bean leaves all five strings null, which clears every text view instead of
            // keeping the previous card's text.
            if (noteBean != null) {
                // read noteBean.title
                noteBeanTitle = noteBean.getTitle();
                // read noteBean.summary
                summaryTvNoteBeanSummary = noteBean.getSummary();
                // read noteBean.noteTag
                noteTagTvNoteBeanNoteTag = noteBean.getNoteTag();
                // read noteBean.noteTitle
                noteTitleTvNoteBeanNoteTitle = noteBean.getNoteTitle();
                // read noteBean.userName
                userNameTvNoteBeanUserName = noteBean.getUserName();
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            TextViewBindingAdapter.setText(this.titleTv, noteBeanTitle);
            TextViewBindingAdapter.setText(this.userNameTv, userNameTvNoteBeanUserName);
            TextViewBindingAdapter.setText(this.summaryTv, summaryTvNoteBeanSummary);
            TextViewBindingAdapter.setText(this.noteTagTv, noteTagTvNoteBeanNoteTag);
            TextViewBindingAdapter.setText(this.noteTitleTv, noteTitleTvNoteBeanNoteTitle);
        }
    }

    // dirty flag
    private long dirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): noteBean
        flag 1 (0x2L): null
    flag mapping end*/

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Any other id leaves the bean untouched and returns false, which tells the caller the
        // layout has no such variable.
        if (com.netease.vopen.BR.noteBean == variableId) {
            setNoteBean((com.netease.vopen.beans.HmModuleListBean.NoteBean) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }
}
