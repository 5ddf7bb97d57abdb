/*
 * Binds a feed note item, a NoteItemBean, to its header, avatar, like and favourite icons and
 * count labels. setNote or setVariable stores the note and sets a dirty bit, and invalidateAll
 * sets another. Both then ask for a rebind. executeBindings takes a snapshot of the dirty bits and
 * clears them under a lock. It then reads the note's flags, counts and avatar, picks red or gray
 * icons, and shows each count only when positive, otherwise a fixed label. All view updates happen
 * inside one block guarded by the 0x3 mask.
 */
package com.netease.vopen.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.beans.UserExtInfo;
import com.netease.vopen.common.image.ImageHelper;
import com.netease.vopen.feature.newcom.widget.FeedImageLayout;
import com.netease.vopen.feature.note.bean.NoteItemBean;
import com.netease.vopen.util.text.TextUtil;
import com.netease.vopen.view.CommonExpandableTextView;

public class FeedNoteItemBinding extends NoteItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view IDs to their slots in the binding array. Slots 0 to 5 are found by binding tag
     * instead, which is why they are absent here.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.knowledge_container, 6);
        sViewsWithIds.put(R.id.note_content, 7);
        sViewsWithIds.put(R.id.imageLayout, 8);
        sViewsWithIds.put(R.id.user_name_tv, 9);
        sViewsWithIds.put(R.id.status_tv, 10);
        sViewsWithIds.put(R.id.time_tv, 11);
        sViewsWithIds.put(R.id.store_layout, 12);
        sViewsWithIds.put(R.id.vote_layout, 13);
    }

    private final LinearLayout headerLayout;
    private final TextView storeText;
    private final TextView voteText;
    // 0x1: note changed, 0x2: invalidate all
    private long dirtyFlags = -1L;

    /**
     * mapBindings walks the view tree once and fills a 14-slot array, indexed as in sViewsWithIds
     * plus the tagged slots 0 to 5.
     */
    public FeedNoteItemBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }

    /**
     * Each tagged view has its tag cleared after lookup so the binding tag does not linger on the
     * view. The root is then tagged with this binding, and invalidateAll schedules the first bind.
     */
    private FeedNoteItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (FeedImageLayout) bindings[8], (LinearLayout) bindings[6], (CommonExpandableTextView) bindings[7], (TextView) bindings[11], (ImageView) bindings[2], (LinearLayout) bindings[12], (TextView) bindings[11], (SimpleDraweeView) bindings[1], (TextView) bindings[9], (ImageView) bindings[4], (LinearLayout) bindings[13]);
        this.statusTv = (TextView) bindings[10];
        this.headerLayout = (LinearLayout) bindings[0];
        this.headerLayout.setTag(null);
        this.storeText = (TextView) bindings[3];
        this.storeText.setTag(null);
        this.voteText = (TextView) bindings[5];
        this.voteText.setTag(null);
        this.moreIv.setTag(null);
        this.avatarSdv.setTag(null);
        this.tagIv.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 lies inside the 0x3 mask tested in executeBindings, so a full invalidate
            // recomputes every value even when the note is unchanged.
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
    public void setNote(NoteItemBean note) {
        this.mNote = note;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only the note variable is accepted, and any other id returns false so the caller can
        // tell it was ignored.
        if (com.netease.vopen.BR.note == variableId) {
            setNote((NoteItemBean) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // The bits are copied and cleared under the lock. A setNote that arrives during binding
        // therefore flags a fresh pass instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        NoteItemBean note = mNote;
        int noteVoteCount = 0;
        int noteStoreCount = 0;
        boolean noteVoteCountPositive = false;
        boolean noteStoreCountPositive = false;
        String noteUserExtInfoAvatar = null;
        Drawable tagIvDrawable = null;
        Drawable moreIvDrawable = null;
        String noteStoreCountText = null;
        String noteVoteCountText = null;
        String storeTextText = null;
        String voteTextText = null;

        if ((dirtyFlags & 0x3L) != 0) {
            boolean noteHasLike = false;
            boolean noteHasStore = false;
            UserExtInfo noteUserExtInfo = null;
            // With a null note, both flags stay false, both counts stay 0 and the avatar stays
            // null. The result is gray icons, the two fixed labels and a null image URL.
            if (note != null) {
                noteHasLike = note.getHasLike();
                noteVoteCount = note.getVoteCount();
                noteHasStore = note.getHasStore();
                noteStoreCount = note.getStoreCount();
                noteUserExtInfo = note.getUserExtInfo();
            }
            if ((dirtyFlags & 0x3L) != 0) {
                // Bits 0x40 to 0x200 only record which branch was taken. Of the branch bits, only
                // 0x8 and 0x20 are read further down.
                dirtyFlags |= noteHasLike ? 0x200L : 0x100L;
            }
            if ((dirtyFlags & 0x3L) != 0) {
                dirtyFlags |= noteHasStore ? 0x80L : 0x40L;
            }
            tagIvDrawable = AppCompatResources.getDrawable(this.tagIv.getContext(), noteHasLike ? R.drawable.icon_vote_red : R.drawable.icon_vote_gray);
            noteVoteCountPositive = noteVoteCount > 0;
            moreIvDrawable = AppCompatResources.getDrawable(this.moreIv.getContext(), noteHasStore ? R.drawable.icon_store_red : R.drawable.icon_store_gray);
            noteStoreCountPositive = noteStoreCount > 0;
            if ((dirtyFlags & 0x3L) != 0) {
                dirtyFlags |= noteVoteCountPositive ? 0x20L : 0x10L;
            }
            if ((dirtyFlags & 0x3L) != 0) {
                dirtyFlags |= noteStoreCountPositive ? 0x8L : 0x4L;
            }
            if (noteUserExtInfo != null) {
                noteUserExtInfoAvatar = noteUserExtInfo.avatar;
            }
        }
        // The store count is formatted only when it is positive. With a store count of 0, bit 0x4
        // is set instead of 0x8, the text stays null and the label is used.
        if ((dirtyFlags & 0x8L) != 0) {
            noteStoreCountText = TextUtil.formatCountShort(noteStoreCount);
        }
        if ((dirtyFlags & 0x20L) != 0) {
            // With a vote count of 12, bit 0x20 is set, so this line formats 12. That result
            // replaces the label in voteText.
            noteVoteCountText = TextUtil.formatCountShort(noteVoteCount);
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // show the count when positive, otherwise the label
            storeTextText = noteStoreCountPositive ? noteStoreCountText : "收藏";
            voteTextText = noteVoteCountPositive ? noteVoteCountText : "赞";
        }
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.storeText, storeTextText);
            TextViewBindingAdapter.setText(this.voteText, voteTextText);
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.moreIv, moreIvDrawable);
            // ImageHelper gets the avatar string even when it is null, as happens for a note
            // without user info.
            ImageHelper.loadImage(this.avatarSdv, noteUserExtInfoAvatar);
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.tagIv, tagIvDrawable);
        }
    }
}
