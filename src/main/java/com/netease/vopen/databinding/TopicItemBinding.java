/*
 * Binds a TopicBasicInfo to a topic row: the group name, topic name and owner user name go into
 * three TextViews, and the icon is shown for one topic type only. It inherits nameTv, iconIv and
 * the mTopicInfo variable from TopicHeaderBaseBinding and hands its other views to that parent's
 * constructor. setTopicInfo stores the bean and sets dirty bit 0x1, invalidateAll sets 0x2, and
 * executeBindings writes the four views whenever either bit is set.
 */
package com.netease.vopen.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.feature.newcom.topic.bean.TopicBasicInfo;
import com.netease.vopen.feature.newcom.topic.bean.UserInfoBean;
import com.netease.vopen.view.CommonExpandableTextView;

public class TopicItemBinding extends TopicHeaderBaseBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Id-only views take slots 5–12; slots 0–4 are the bound views found by binding tag, whose
     * tags are cleared in the constructor.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.expanded_text, 5);
        sViewsWithIds.put(R.id.topic_owner_layout, 6);
        sViewsWithIds.put(R.id.topic_owner_image_sdv, 7);
        sViewsWithIds.put(R.id.topic_top_user_rank_ll, 8);
        sViewsWithIds.put(R.id.topic_top_user_sdv_3, 9);
        sViewsWithIds.put(R.id.topic_top_user_sdv_2, 10);
        sViewsWithIds.put(R.id.topic_top_user_sdv_1, 11);
        sViewsWithIds.put(R.id.total_number_tv, 12);
    }
    // views
    @NonNull
    private final LinearLayout topicLayout;
    @NonNull
    private final TextView topicNameTv;
    @NonNull
    private final TextView ownerNameTv;
    private long mDirtyFlags = -1L;

    public TopicItemBinding(DataBindingComponent bindingComponent, View root) {
        // The 13 slots are 0 for the root topicLayout, 1–4 for the bound views and 5–12 for the
        // id-only views listed above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private TopicItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (CommonExpandableTextView) bindings[5]
            , (TextView) bindings[2]
            , (ImageView) bindings[1]
            , (SimpleDraweeView) bindings[7]
            , (LinearLayout) bindings[6]
            , (LinearLayout) bindings[8]
            , (SimpleDraweeView) bindings[11]
            , (SimpleDraweeView) bindings[10]
            , (SimpleDraweeView) bindings[9]
            , (TextView) bindings[12]
            );
        this.nameTv.setTag(null);
        this.topicLayout = (LinearLayout) bindings[0];
        this.topicLayout.setTag(null);
        this.topicNameTv = (TextView) bindings[3];
        this.topicNameTv.setTag(null);
        this.ownerNameTv = (TextView) bindings[4];
        this.ownerNameTv.setTag(null);
        this.iconIv.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
    public void setTopicInfo(@Nullable TopicBasicInfo topicInfo) {
        this.mTopicInfo = topicInfo;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        TopicBasicInfo topicInfo = this.mTopicInfo;
        // Starts as VISIBLE and is lowered to GONE only inside the dirty branch, which is the only
        // case in which it is written to iconIv.
        int iconVisibility = View.VISIBLE;
        long topicDirty = dirtyFlags & 0x3L;
        String topicInfoGroupInfoName;
        String topicInfoOwnerInfoUserName;
        String topicInfoName;

        if (topicDirty != 0) {
                TopicBasicInfo.GroupInfoBean topicInfoGroupInfo;
                UserInfoBean topicInfoOwnerInfo;
                int topicInfoType;

                // A null topic gives null texts and type 0, so the icon is hidden.
                if (topicInfo != null) {
                    topicInfoGroupInfo = topicInfo.getGroupInfo();
                    topicInfoOwnerInfo = topicInfo.getOwnerInfo();
                    topicInfoName = topicInfo.getName();
                    topicInfoType = topicInfo.getType();
                } else {
                    topicInfoGroupInfo = null;
                    topicInfoOwnerInfo = null;
                    topicInfoName = null;
                    topicInfoType = 0;
                }

                // The nested beans can be null even when the topic is not; each name then falls
                // back to null, which leaves its TextView empty.
                topicInfoGroupInfoName = topicInfoGroupInfo != null ? topicInfoGroupInfo.getName() : null;
                topicInfoOwnerInfoUserName = topicInfoOwnerInfo != null ? topicInfoOwnerInfo.getUserName() : null;

                // the icon is shown only for topics of type 1
                boolean topicInfoTypeOne = topicInfoType == 1;
            // The 0x4 and 0x8 branch bits go only into the local copy and are not read again in
            // this method.
            if (topicDirty != 0) {
                if (topicInfoTypeOne) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
            if (!topicInfoTypeOne) {
                iconVisibility = View.GONE;
            }
        } else {
            topicInfoGroupInfoName = null;
            topicInfoOwnerInfoUserName = null;
            topicInfoName = null;
        }
        // The texts and the icon visibility are rewritten together on every topic change or full
        // invalidation.
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.nameTv, topicInfoGroupInfoName);
            TextViewBindingAdapter.setText(this.topicNameTv, topicInfoName);
            TextViewBindingAdapter.setText(this.ownerNameTv, topicInfoOwnerInfoUserName);
            this.iconIv.setVisibility(iconVisibility);
        }

    }
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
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
}
