/*
 * Binds a topic-rank row to a UserInfoBean, showing its like count, rank and user name in three
 * text views. setUserInfo stores the bean and sets dirty bit 0x1, invalidateAll sets bit 0x2, and
 * both request a rebind. executeBindings then takes and clears the bits under the lock and copies
 * the bean's three strings into the views. Slots 1 to 3 hold the bound text views, and slots 4 to
 * 6 hold the views found by id.
 */
package com.netease.vopen.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.feature.newcom.topic.bean.UserInfoBean;

public class CommunityTopicRankItemBinding extends UserInfoBaseBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds;

    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.item_community_topic_rank_medals_iv, 4);
        viewsWithIds.put(R.id.item_community_topic_rank_user_iv, 5);
        viewsWithIds.put(R.id.item_community_topic_rank_count_end_tv, 6);
    }

    // views
    private final RelativeLayout root;

    public CommunityTopicRankItemBinding(DataBindingComponent bindingComponent, View root) {
        // Seven slots: the root at 0, the three bound text views at 1 to 3, and the id-mapped
        // views at 4 to 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, includes, viewsWithIds));
    }

    private CommunityTopicRankItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (TextView) bindings[6]
                , (TextView) bindings[2]
                , (ImageView) bindings[4]
                , (TextView) bindings[1]
                , (SimpleDraweeView) bindings[5]
                , (TextView) bindings[3]
        );
        // These views carried tags only so that mapBindings could locate them; clearing the tags
        // leaves each view's tag free.
        this.secondTv.setTag(null);
        this.thirdTv.setTag(null);
        this.fourthTv.setTag(null);
        this.root = (RelativeLayout) bindings[0];
        this.root.setTag(null);
        setRootTag(root);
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
    public void setUserInfo(UserInfoBean userInfo) {
        // Null is accepted: the next pass then sets all three texts to null.
        this.userInfo = userInfo;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only the userInfo variable id is accepted; any other id changes nothing and returns
        // false, which tells the caller the layout lacks that variable.
        if (com.netease.vopen.BR.userInfo == variableId) {
            setUserInfo((UserInfoBean) variable);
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
            // Copying and zeroing the bits in one locked step means a setUserInfo during the pass
            // sets a fresh bit and gets its own pass instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        UserInfoBean userInfo = this.userInfo;
        java.lang.String userInfoUserName = null;
        java.lang.String secondTvUserInfoLikeCount = null;
        java.lang.String thirdTvUserInfoRank = null;

        // Mask 0x3 matches a replaced bean (0x1) or a full invalidation (0x2). For example, after
        // only invalidateAll the flags are 0x2, 0x2 & 0x3 = 0x2, so the fields are read again.
        if ((dirtyFlags & 0x3L) != 0) {

            // A null bean leaves all three strings null, which clears the texts instead of keeping
            // the old values.
            if (userInfo != null) {
                // read userInfo.userName
                userInfoUserName = userInfo.getUserName();
                // read userInfo.likeCount
                secondTvUserInfoLikeCount = userInfo.getLikeCount();
                // read userInfo.rank
                thirdTvUserInfoRank = userInfo.getRank();
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            TextViewBindingAdapter.setText(this.secondTv, secondTvUserInfoLikeCount);
            TextViewBindingAdapter.setText(this.thirdTv, thirdTvUserInfoRank);
            TextViewBindingAdapter.setText(this.fourthTv, userInfoUserName);
        }
    }

    // dirty flag
    private long dirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): userInfo
        flag 1 (0x2L): null
    flag mapping end*/
}
