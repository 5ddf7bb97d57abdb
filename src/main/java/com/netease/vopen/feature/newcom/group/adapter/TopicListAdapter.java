/*
 * Shows a group's topics in a list, with every row inflated from one layout and filled through
 * data binding with the whole topic object. Tapping a row reports a click with a fixed page label,
 * module label, topic id and row position, then opens the topic detail screen.
 */
package com.netease.vopen.feature.newcom.group.adapter;

import android.content.Context;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.vopen.R;
import com.netease.vopen.common.baseptr.java.BaseRecyclerAdapter;
import com.netease.vopen.databinding.GroupIntroduceTopicBaseBinding;
import com.netease.vopen.feature.newcom.topic.CommunityTopicDetailActivity;
import com.netease.vopen.feature.newcom.topic.bean.TopicBasicInfo;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;
import com.netease.vopen.util.galaxy.bean.RCCBean;

import java.util.List;

public class TopicListAdapter extends BaseRecyclerAdapter<TopicBasicInfo> {

    /**
     * Its column is read on every click without a null check, so it must be non-null whenever rows
     * can be tapped.
     */
    private GalaxyBean galaxyBean;

    public TopicListAdapter(Context context, List<TopicBasicInfo> data, GalaxyBean galaxyBean) {
        super(context, data);
        this.galaxyBean = galaxyBean;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(int viewType, View view) {
        return new TopicItemViewHolder(view);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_group_introduce_topic;
    }

    private class TopicItemViewHolder extends BaseViewHolder<TopicBasicInfo> {

        private final int maxWidth;

        private GroupIntroduceTopicBaseBinding binding;
        private TopicBasicInfo topic;

        public TopicItemViewHolder(View view) {
            super(view);
            maxWidth = DeviceUtil.dpToPxApp(200);
            // The binding is created once per holder and reused for each bind.
            binding = (GroupIntroduceTopicBaseBinding) DataBindingUtil.bind(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // topic is the item last bound to this holder; before any bind, a click does
                    // nothing.
                    if (topic != null) {
                        RCCBean rccBean = new RCCBean();
                        rccBean.column = galaxyBean.column;
                        rccBean._pt = "小组详情页";
                        rccBean._pm = "话题推荐";
                        rccBean.id = "" + topic.getId();
                        // The offset is the row's current zero-based layout position as a string,
                        // so the third row gives "2".
                        rccBean.offset = "" + getLayoutPosition();
                        GalaxyReporter.reportRcc(rccBean);

                        // The detail screen gets a bean from GalaxyBean.obtain() carrying the same
                        // column and a fixed _pt, so the adapter's own bean stays unchanged.
                        GalaxyBean galaxy = GalaxyBean.obtain();
                        galaxy.column = galaxyBean.column;
                        galaxy._pt = "小组详情页";
                        CommunityTopicDetailActivity.start(context, topic.getId(), galaxy);
                    }
                }
            });
        }

        @Override
        public void bind(int position, TopicBasicInfo topicInfo) {
            if (topicInfo == null) {
                return;
            }
            // Kept for the click listener set in the constructor.
            topic = topicInfo;
            binding.setTopicInfo(topicInfo);
        }

    }
}
