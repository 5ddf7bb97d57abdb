/*
 * Binds a TopicBasicInfo into the community topic item: name, description, group name, a hot icon,
 * a score line and the group tag's visibility. setTopicInfo stores the bean, sets dirty bit 0x1
 * and requests a rebind. executeBindings snapshots the flags, decides whether the topic is hot
 * (recent score above 300) and whether it is a group (type 1), then writes six views in one block.
 * Bits 0x4 to 0x80 are set only on the pass's local copy, to record which branch each test took.
 * Views found by id, such as cover and countdown, are never written here.
 */
package com.netease.vopen.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.netease.vopen.R;
import com.netease.vopen.feature.newcom.topic.bean.TopicBasicInfo;

public class CommunityTopicBinding extends CommunityTopicBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slots 7 to 11 are the views reached by id. Slots 1 to 6 come from binding tags and are
        // exactly the views executeBindings writes.
        sViewsWithIds.put(R.id.item_community_topic_cl, 7);
        sViewsWithIds.put(R.id.item_community_topic_imgv, 8);
        sViewsWithIds.put(R.id.item_community_topic_group_imgv, 9);
        sViewsWithIds.put(R.id.item_community_topic_countdown_tv, 10);
        sViewsWithIds.put(R.id.item_community_topic_select_iv, 11);
    }

    // views
    private final android.widget.RelativeLayout mboundView0;

    public CommunityTopicBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private CommunityTopicBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[10]
            , (com.facebook.drawee.view.SimpleDraweeView) bindings[9]
            , (android.widget.TextView) bindings[5]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.TextView) bindings[1]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.TextView) bindings[4]
            );
        // Clears the binding tags on the six written views once mapBindings has resolved them.
        this.descTv.setTag(null);
        this.groupNameTv.setTag(null);
        this.hotIcon.setTag(null);
        this.scoreTv.setTag(null);
        this.groupTagTv.setTag(null);
        this.nameTv.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the full-invalidation bit; assigning it replaces the all-ones initial
                // flags.
                mDirtyFlags = 0x2L;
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
    public void setTopicInfo(TopicBasicInfo TopicInfo) {
        this.topicInfo = TopicInfo;
        synchronized(this) {
            // ORs in 0x1 so a pending invalidation is kept, and repeated sets before the next pass
            // fold into one.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are copied and zeroed under the lock, so bits set by a concurrent setter start a
        // new pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String topicInfoDesc = null;
        int topicInfoRecentScore = 0;
        com.netease.vopen.feature.newcom.topic.bean.TopicBasicInfo.GroupInfoBean topicInfoGroupInfo = null;
        android.graphics.drawable.Drawable hotIconDrawable = null;
        int topicInfoType = 0;
        com.netease.vopen.feature.newcom.topic.bean.TopicBasicInfo topicInfo = this.topicInfo;
        java.lang.String topicInfoName = null;
        java.lang.String scoreText = null;
        int groupTagVisibility = 0;
        boolean topicInfoIsHot = false;
        java.lang.String topicInfoGroupInfoName = null;
        boolean topicInfoIsGroup = false;

        if ((dirtyFlags & 0x3L) != 0) {



                // With a null topic the defaults stand: score 0 and type 0, so the topic counts as
                // neither hot nor a group, and the name and description stay null.
                if (topicInfo != null) {
                    // read topicInfo.desc
                    topicInfoDesc = topicInfo.getDesc();
                    // read topicInfo.recentScore
                    topicInfoRecentScore = topicInfo.getRecentScore();
                    // read topicInfo.groupInfo
                    topicInfoGroupInfo = topicInfo.getGroupInfo();
                    // read topicInfo.name
                    topicInfoName = topicInfo.getName();
                    // read topicInfo.type
                    topicInfoType = topicInfo.getType();
                }


                // read topicInfo.recentScore > 300
                topicInfoIsHot = (topicInfoRecentScore) > (300);
                // read (topicInfo.type) == (1)
                topicInfoIsGroup = (topicInfoType) == (1);
            // The hot test is strict: a recent score of 301 is hot, 300 is not. Hot sets 0x8 and
            // 0x80, otherwise 0x4 and 0x40, only on the local copy, and bit 0x4 later decides
            // whether getScore is read.
            if((dirtyFlags & 0x3L) != 0) {
                if(topicInfoIsHot) {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x4L;
                        dirtyFlags |= 0x40L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                // Only type exactly 1 sets 0x20; any other type, including the default 0 from a
                // null topic, sets 0x10.
                if(topicInfoIsGroup) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
                // A topic without group info leaves the group name null, which is still written to
                // groupNameTv.
                if (topicInfoGroupInfo != null) {
                    // read topicInfo.groupInfo.name
                    topicInfoGroupInfoName = topicInfoGroupInfo.getName();
                }


                // read recentScore > 300 ? @drawable/icon_topic_hot_green : @drawable/icon_topic_hot_red
                hotIconDrawable = ((topicInfoIsHot) ? (androidx.appcompat.content.res.AppCompatResources.getDrawable(hotIcon.getContext(), R.drawable.icon_topic_hot_green)) : (androidx.appcompat.content.res.AppCompatResources.getDrawable(hotIcon.getContext(), R.drawable.icon_topic_hot_red)));


                // read type == 1 ? View.VISIBLE : View.GONE
                groupTagVisibility = ((topicInfoIsGroup) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // read topicInfo.score, only needed when the topic is not hot
        if ((dirtyFlags & 0x4L) != 0) {
                // Bit 0x4 is set only for a topic that is not hot, so getScore is called only
                // then. For example, recentScore 120 reads the score string, while 450 skips the
                // call.
                if (topicInfo != null) {
                    scoreText = topicInfo.getScore();
                }
        }
        // For a hot topic the score text becomes the topic_hot_up resource string instead. So
        // recentScore 450 shows that text with the green hot icon, while 120 shows getScore's
        // value with the red one.
        if ((dirtyFlags & 0x3L) != 0) {
                if(topicInfoIsHot) {
                    scoreText = this.scoreTv.getResources().getString(R.string.topic_hot_up);
                }

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.descTv, topicInfoDesc);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.groupNameTv, topicInfoGroupInfoName);
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.hotIcon, hotIconDrawable);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.scoreTv, scoreText);
            // Type 1 makes the group tag VISIBLE; any other type sets GONE, so the tag takes no
            // layout space.
            this.groupTagTv.setVisibility(groupTagVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameTv, topicInfoName);
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Any id other than BR.topicInfo returns false without storing.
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
        // No observable fields are registered, so changes inside the bean do not trigger a rebind;
        // only setTopicInfo or invalidateAll do.
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): topicInfo
        flag 1 (0x2L): null
        flag 2 (0x4L): recentScore <= 300
        flag 3 (0x8L): recentScore > 300
        flag 4 (0x10L): type != 1
        flag 5 (0x20L): type == 1
        flag 6 (0x40L): recentScore <= 300
        flag 7 (0x80L): recentScore > 300
    flag mapping end*/
}
