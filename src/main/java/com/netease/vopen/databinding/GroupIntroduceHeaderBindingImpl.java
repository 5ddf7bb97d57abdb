/*
 * Binds a GroupBasicInfo to a group introduction header. Its title and description go into titleTv
 * and descTv, and countTv shows the partIns count followed by the group_detail_count_str string
 * resource. setGroupBasicInfo, or setVariable with the groupBasicInfo id, stores the info and sets
 * dirty bit 0x1, while invalidateAll sets 0x2; both schedule a rebind. executeBindings takes and
 * clears the flags under the lock, reads the info and the resource, and writes all three texts.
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

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.feature.newcom.addgroup.beans.GroupBasicInfo;

public class GroupIntroduceHeaderBindingImpl extends GroupIntroduceHeaderBinding {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Views in this table are located by id in slots 4 to 9; slots 1 to 3 are not listed and
        // hold the remaining views, and slot 0 is the root.
        sViewsWithIds.put(R.id.group_introduce_header_avata_iv, 4);
        sViewsWithIds.put(R.id.group_introduce_header_createtime_tv, 5);
        sViewsWithIds.put(R.id.group_introduce_header_vdivider_iv, 6);
        sViewsWithIds.put(R.id.group_introduce_header_hdivider_iv, 7);
        sViewsWithIds.put(R.id.group_introduce_header_group_desc_title_tv, 8);
        sViewsWithIds.put(R.id.group_introduce_header_create_topic_ll, 9);
    }
    @NonNull
    private final RelativeLayout rootLayout;

    public GroupIntroduceHeaderBindingImpl(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root) {
        // 10 slots cover indices 0 to 9.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private GroupIntroduceHeaderBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (SimpleDraweeView) bindings[4]
            , (TextView) bindings[2]
            , (LinearLayout) bindings[9]
            , (TextView) bindings[5]
            , (TextView) bindings[8]
            , (TextView) bindings[3]
            , (ImageView) bindings[7]
            , (TextView) bindings[1]
            , (ImageView) bindings[6]
            );
        // These three TextViews are the ones that receive text, and their tags are cleared after
        // mapping, like the root below.
        this.countTv.setTag(null);
        this.descTv.setTag(null);
        this.titleTv.setTag(null);
        // bindings[0] is not passed to the superclass, so this class keeps the root RelativeLayout
        // in its own field.
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x2 drops a pending 0x1, which does no harm because 0x2 alone passes
                // the 0x3 mask and rewrites every text.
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
    public void setGroupBasicInfo(@Nullable GroupBasicInfo groupBasicInfo) {
        this.groupBasicInfo = groupBasicInfo;
        synchronized(this) {
            // OR-ing keeps a pending 0x2. A null info is accepted and, on the next pass, sets null
            // title and description and shows a count of 0.
            mDirtyFlags |= 0x1L;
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
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Clearing inside the lock lets a setter called during this pass set a new bit and
            // schedule its own rebind.
            mDirtyFlags = 0;
        }
        java.lang.String groupBasicInfoTitle = null;
        java.lang.String countTvAndroidStringGroupDetailCountStrGroupBasicInfoPartIns = null;
        // partIns starts at 0, so a null info still yields a count text.
        int groupBasicInfoPartIns = 0;
        com.netease.vopen.feature.newcom.addgroup.beans.GroupBasicInfo groupBasicInfo = this.groupBasicInfo;
        java.lang.String groupBasicInfoDesc = null;
        java.lang.String countTvAndroidStringGroupDetailCountStr = null;

        // The resource string is read from countTv's resources on every pass with either bit set,
        // rather than being cached.
        if ((dirtyFlags & 0x3L) != 0) {



                if (groupBasicInfo != null) {
                    // read groupBasicInfo.title
                    groupBasicInfoTitle = groupBasicInfo.getTitle();
                    // read groupBasicInfo.partIns
                    groupBasicInfoPartIns = groupBasicInfo.getPartIns();
                    // read groupBasicInfo.desc
                    groupBasicInfoDesc = groupBasicInfo.getDesc();
                }


                // read countTv.getResources().getString(R.string.group_detail_count_str)
                countTvAndroidStringGroupDetailCountStr = countTv.getResources().getString(R.string.group_detail_count_str);


                // read (groupBasicInfo.partIns) + (countTv.getResources().getString(R.string.group_detail_count_str))
                countTvAndroidStringGroupDetailCountStrGroupBasicInfoPartIns = (groupBasicInfoPartIns) + (countTvAndroidStringGroupDetailCountStr);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // With partIns 12 the count text is "12" followed by the resource string; with a null
            // info it is "0" followed by it.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.countTv, countTvAndroidStringGroupDetailCountStrGroupBasicInfoPartIns);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.descTv, groupBasicInfoDesc);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleTv, groupBasicInfoTitle);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only the groupBasicInfo id is handled; any other id returns false and changes nothing.
        if (com.netease.vopen.BR.groupBasicInfo == variableId) {
            setGroupBasicInfo((com.netease.vopen.feature.newcom.addgroup.beans.GroupBasicInfo) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }
}
