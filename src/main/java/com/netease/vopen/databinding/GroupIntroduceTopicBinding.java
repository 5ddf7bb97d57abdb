/*
 * Binds a group-introduce topic card to a TopicBasicInfo. Name and description go into text views,
 * a hot icon and a score label are chosen by recent score, and one label shows only for a single
 * topic type. setTopicInfo and invalidateAll set dirty bits and request a rebind. executeBindings
 * snapshots the bits, reads the topic, sets branch bits that decide whether the score must be
 * read, and writes all five views. The root is the RelativeLayout in slot 0, passed on as
 * container, so this class keeps no separate root field.
 */
package com.netease.vopen.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.netease.vopen.R;
import com.netease.vopen.feature.newcom.topic.bean.TopicBasicInfo;

public class GroupIntroduceTopicBinding extends GroupIntroduceTopicBaseBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds;

    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.item_group_introduce_topic_cl, 6);
        viewsWithIds.put(R.id.item_group_introduce_topic_imgv, 7);
        viewsWithIds.put(R.id.item_group_introduce_topic_ll, 8);
    }

    public GroupIntroduceTopicBinding(DataBindingComponent bindingComponent, View root) {
        // Nine slots: the root at 0, the five bound views at 1 to 5, and the id-mapped views at 6
        // to 8.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, includes, viewsWithIds));
    }

    private GroupIntroduceTopicBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
                , (TextView) bindings[5]
                , (ImageView) bindings[2]
                , (TextView) bindings[1]
                , (ImageView) bindings[7]
                , (LinearLayout) bindings[8]
                , (TextView) bindings[4]
                , (RelativeLayout) bindings[0]
                , (TextView) bindings[3]
        );
        // These views, including container as the root, carried tags only so that mapBindings
        // could find them; clearing the tags frees them.
        this.descView.setTag(null);
        this.iconView.setTag(null);
        this.scoreView.setTag(null);
        this.visibleView.setTag(null);
        this.container.setTag(null);
        this.nameView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x2 forces a full rebind; bit 0x1 is reserved for a replaced topic.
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
    public void setTopicInfo(TopicBasicInfo topicInfo) {
        this.mTopicInfo = topicInfo;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only the topicInfo id is accepted; other ids leave the topic unchanged and return false.
        if (com.netease.vopen.BR.topicInfo == variableId) {
            setTopicInfo((TopicBasicInfo) variable);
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
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        TopicBasicInfo topicInfo = this.mTopicInfo;
        boolean mTopicInfoRecentScoreInt50Boolean = false;

        // These defaults are what a null topic yields: recentScore 0 and type 0 give a red icon, a
        // null score label and a hidden visibleView.
        int mTopicInfoRecentScore = 0;
        java.lang.String mTopicInfoDesc = null;
        int mTopicInfoType = 0;
        boolean mTopicInfoTypeInt1Boolean = false;
        android.graphics.drawable.Drawable scoreViewAndroidDrawableTopicHotGreenScoreViewAndroidDrawableTopicHotRed = null;
        java.lang.String scoreViewMTopicInfoScore = null;
        java.lang.String nameViewMTopicInfoName = null;
        java.lang.String scoreViewAndroidStringTopicHotUpMTopicInfoScore = null;
        int scoreViewAndroidDrawableTopicHotGreenScoreViewAndroidDrawableTopicHotRedViewVISIBLEViewGONE = 0;

        if ((dirtyFlags & 0x3L) != 0) {

            // A null topic skips every read, so desc and name clear their text views.
            if (topicInfo != null) {
                // read mTopicInfo.desc
                mTopicInfoDesc = topicInfo.getDesc();
                // read mTopicInfo.recentScore
                mTopicInfoRecentScore = topicInfo.getRecentScore();
                // read mTopicInfo.name
                nameViewMTopicInfoName = topicInfo.getName();
                // read mTopicInfo.type
                mTopicInfoType = topicInfo.getType();
            }


            // read mTopicInfo.recentScore > 50
            mTopicInfoRecentScoreInt50Boolean = (mTopicInfoRecentScore) > (50);
            // read mTopicInfo.type == 1
            mTopicInfoTypeInt1Boolean = (mTopicInfoType) == (1);
            // Branch bits go into the local copy, not the field, so they steer only this pass; bit
            // 0x40 marks that the score label must come from topic.score.
            if ((dirtyFlags & 0x3L) != 0) {
                // The comparison is strict. For example, recentScore 80 sets 0x20 and 0x80, while
                // recentScore 50 is not above 50 and sets 0x10 and 0x40.
                if (mTopicInfoRecentScoreInt50Boolean) {
                    dirtyFlags |= 0x20L;
                    dirtyFlags |= 0x80L;
                } else {
                    dirtyFlags |= 0x10L;
                    dirtyFlags |= 0x40L;
                }
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (mTopicInfoTypeInt1Boolean) {
                    dirtyFlags |= 0x8L;
                } else {
                    dirtyFlags |= 0x4L;
                }
            }


            // read mTopicInfo.recentScore > 50 ? @drawable/icon_topic_hot_green : @drawable/icon_topic_hot_red
            scoreViewAndroidDrawableTopicHotGreenScoreViewAndroidDrawableTopicHotRed = mTopicInfoRecentScoreInt50Boolean ? AppCompatResources.getDrawable(iconView.getContext(), R.drawable.icon_topic_hot_green) : AppCompatResources.getDrawable(iconView.getContext(), R.drawable.icon_topic_hot_red);
            // read mTopicInfo.type == 1 ? View.VISIBLE : View.GONE
            scoreViewAndroidDrawableTopicHotGreenScoreViewAndroidDrawableTopicHotRedViewVISIBLEViewGONE = mTopicInfoTypeInt1Boolean ? View.VISIBLE : View.GONE;
        }
        // This depends on the branch bits set above, so the score is read only when recentScore is
        // at most 50; with 80 it stays null and is never used.
        if ((dirtyFlags & 0x40L) != 0) {

            if (topicInfo != null) {
                // read mTopicInfo.score
                scoreViewMTopicInfoScore = topicInfo.getScore();
            }
        }
        // Above 50 the label is the topic_hot_up string from scoreView's resources; otherwise it
        // is the score read above, which is null when the topic is null.
        if ((dirtyFlags & 0x3L) != 0) {

                // read mTopicInfo.recentScore > 50 ? @string/topic_hot_up : mTopicInfo.score
                scoreViewAndroidStringTopicHotUpMTopicInfoScore = mTopicInfoRecentScoreInt50Boolean ? scoreView.getResources().getString(R.string.topic_hot_up) : scoreViewMTopicInfoScore;
        }
        // Every rebind writes all five views together, including the hot icon that was resolved
        // through iconView's context.
        if ((dirtyFlags & 0x3L) != 0) {

            TextViewBindingAdapter.setText(this.descView, mTopicInfoDesc);
            ImageViewBindingAdapter.setImageDrawable(this.iconView, scoreViewAndroidDrawableTopicHotGreenScoreViewAndroidDrawableTopicHotRed);
            TextViewBindingAdapter.setText(this.scoreView, scoreViewAndroidStringTopicHotUpMTopicInfoScore);
            // Only type 1 makes visibleView VISIBLE; type 0, type 2 or a null topic gives GONE, so
            // the view takes no layout space.
            this.visibleView.setVisibility(scoreViewAndroidDrawableTopicHotGreenScoreViewAndroidDrawableTopicHotRedViewVISIBLEViewGONE);
            TextViewBindingAdapter.setText(this.nameView, nameViewMTopicInfoName);
        }
    }

    // dirty flag
    private long dirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): topicInfo
        flag 1 (0x2L): null
        flag 2 (0x4L): topicInfo.type != 1
        flag 3 (0x8L): topicInfo.type == 1
        flag 4 (0x10L): topicInfo.recentScore <= 50
        flag 5 (0x20L): topicInfo.recentScore > 50
        flag 6 (0x40L): topicInfo.recentScore <= 50, topicInfo.score is read
        flag 7 (0x80L): topicInfo.recentScore > 50
    flag mapping end*/
}
