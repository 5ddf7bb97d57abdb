/*
 * Concrete binding that copies the fields of a CourseRateItemBean into a rating entry's views.
 * setItem and invalidateAll each set a bit in mDirtyFlags and request a rebind. executeBindings
 * later takes and clears those bits under the lock, reads the bean once, derives the learn-count
 * visibility, the vote label and the vote icon, and writes all bound views together. Views with
 * ids sit in slots 7-14 of the mapped array; slots 0-6 hold the root and the views that carry
 * bindings, whose tags the constructor clears.
 */
package com.netease.vopen.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.common.image.ImageHelper;
import com.netease.vopen.feature.pay.beans.CourseRateItemBean;
import com.netease.vopen.feature.pay.ui.views.CourseRateStarViewSmall;
import com.netease.vopen.util.text.TextUtil;
import com.netease.vopen.view.CommonExpandableTextView;

public class CourseRateItemBindingImpl extends CourseRateItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Only views without bound values are listed here, at slots 7-14; mapBindings finds the
        // views in slots 0-6 through their binding tags instead.
        sViewsWithIds.put(R.id.learn_info_ll, 7);
        sViewsWithIds.put(R.id.star_view, 8);
        sViewsWithIds.put(R.id.expanded_text, 9);
        sViewsWithIds.put(R.id.replay_layout, 10);
        sViewsWithIds.put(R.id.reply_expanded_text, 11);
        sViewsWithIds.put(R.id.alarm_layout, 12);
        sViewsWithIds.put(R.id.error_tv, 13);
        sViewsWithIds.put(R.id.item_line, 14);
    }

    // views
    private final TextView learnCountText;
    private final TextView voteText;
    // dirty flag
    private long mDirtyFlags = -1L;

    public CourseRateItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 15 slots, one for each index 0-14 used by the id table and the constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }

    private CourseRateItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (LinearLayout) bindings[12]
                , (SimpleDraweeView) bindings[1]
                , (TextView) bindings[13]
                , (CommonExpandableTextView) bindings[9]
                , (View) bindings[14]
                , (RelativeLayout) bindings[0]
                , (LinearLayout) bindings[7]
                , (TextView) bindings[2]
                , (FrameLayout) bindings[10]
                , (CommonExpandableTextView) bindings[11]
                , (CourseRateStarViewSmall) bindings[8]
                , (TextView) bindings[6]
                , (ImageView) bindings[4]
        );
        // Clears the tags of the seven bound views, slots 0-6, after they are mapped.
        this.avatar.setTag(null);
        this.rootLayout.setTag(null);
        this.learnCountText = (TextView) bindings[3];
        this.learnCountText.setTag(null);
        this.voteText = (TextView) bindings[5];
        this.voteText.setTag(null);
        this.userNameText.setTag(null);
        this.reviewTimeText.setTag(null);
        this.voteIcon.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 1 alone marks a full rebind; executeBindings tests 0x3, so either this bit or
            // setItem's bit 0 refreshes every bound view.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only the item variable is accepted; any other id returns false so the caller knows it
        // was not handled, and a value of the wrong type fails the cast with a ClassCastException.
        if (com.netease.vopen.BR.item == variableId) {
            setItem((CourseRateItemBean) variable);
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
    public void setItem(CourseRateItemBean Item) {
        // The bean is stored first, so the rebind requested below reads the new bean.
        this.item = Item;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // 2 is the generated property id of the item variable
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // Copies and clears the flags under the lock, so a setItem that arrives during binding
        // sets a fresh bit and schedules another pass.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String textViewText = null;
        int textViewVISIBLEGONE = 0;
        java.lang.String textViewVoteString = null;
        java.lang.String userTextReviewTime = null;
        java.lang.String userTextUserName = null;
        java.lang.String voteLabel = null;
        android.graphics.drawable.Drawable ivVote = null;
        int voteResult = 0;
        com.netease.vopen.feature.pay.beans.CourseRateItemBean item = this.item;
        boolean learnCountEmpty = false;
        boolean hasVotes = false;
        boolean isVoted = false;
        android.content.Context voteIconContext = null;
        int textViewRootVotedIsValid10 = 0;
        java.lang.String userAvatar = null;
        // Bit 0 or bit 1 means the item changed or everything was invalidated; in either case all
        // values are recomputed.
        if ((dirtyFlags & 0x3L) != 0) {
            // With a null item the strings stay null and the vote count and voted value stay 0, so
            // there are no votes and the gray icon is chosen.
            if (item != null) {
                // read item.learnCount
                textViewText = item.getLearnCount();
                // read item.userName
                userTextUserName = item.getUserName();
                // read item.reviewTime
                userTextReviewTime = item.getReviewTime();
                // read item.voteCount
                voteResult = item.getVoteCount();
                // read item.avatar
                userAvatar = item.getAvatar();
                // read item.voted
                textViewRootVotedIsValid10 = item.getVoted();
            }
            // read TextUtil.isEmpty(item.learnCount)
            learnCountEmpty = TextUtil.isEmpty(textViewText);
            // read item.voteCount > 0
            hasVotes = voteResult > 0;
            // read item.voted == 1
            isVoted = textViewRootVotedIsValid10 == 1;

            // Records each derived condition as a branch bit; of these, only 0x20 (vote count
            // above zero) is read again, to decide whether the count gets formatted.
            if ((dirtyFlags & 0x3L) != 0) {
                if (learnCountEmpty) {
                    dirtyFlags |= 0x80L;
                } else {
                    dirtyFlags |= 0x40L;
                }
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (hasVotes) {
                    dirtyFlags |= 0x20L;
                } else {
                    dirtyFlags |= 0x10L;
                }
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (isVoted) {
                    dirtyFlags |= 0x8L;
                } else {
                    dirtyFlags |= 0x4L;
                }
            }
            // An empty learn count hides its text view with GONE, so the view takes no space,
            // rather than leaving a blank area.
            textViewVISIBLEGONE = ((learnCountEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            // voted must equal exactly 1 for the red icon; 0 or any other value gives the gray
            // one.
            if (isVoted) {
                voteIconContext = voteIcon.getContext();
                ivVote = androidx.appcompat.content.res.AppCompatResources.getDrawable(voteIconContext, R.drawable.icon_vote_red);
            } else {
                voteIconContext = voteIcon.getContext();
                ivVote = androidx.appcompat.content.res.AppCompatResources.getDrawable(voteIconContext, R.drawable.icon_vote_gray);
            }
        }
        // The count is formatted only on the branch where it is above zero. For example, voteCount
        // 12 sets 0x20 and calls formatCountShort(12), while 0 sets 0x10 and skips the call.
        if (((dirtyFlags & 0x20L) != 0)) {
            textViewVoteString = TextUtil.formatCountShort(voteResult);
        }
        if ((dirtyFlags & 0x3L) != 0) {
            if (hasVotes) {
                voteLabel = textViewVoteString;
            } else {
                // With zero or negative votes the label falls back to this fixed text instead of a
                // number.
                voteLabel = "\u8d5e";
            }
        }
        // Every bound view is written in this one step, so a changed bean updates the avatar,
        // texts, visibility and icon together.
        if ((dirtyFlags & 0x3L) != 0) {
            ImageHelper.loadImage(this.avatar, userAvatar);
            this.learnCountText.setVisibility(textViewVISIBLEGONE);
            TextViewBindingAdapter.setText(this.learnCountText, textViewText);
            TextViewBindingAdapter.setText(this.voteText, voteLabel);
            TextViewBindingAdapter.setText(this.userNameText, userTextUserName);
            TextViewBindingAdapter.setText(this.reviewTimeText, userTextReviewTime);
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.voteIcon, ivVote);
        }
    }

    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): invalidate all
        flags 2, 3 (0x4L, 0x8L): item.voted == 1
        flags 4, 5 (0x10L, 0x20L): item.voteCount > 0
        flags 6, 7 (0x40L, 0x80L): learn count is empty
    flag mapping end*/
}
