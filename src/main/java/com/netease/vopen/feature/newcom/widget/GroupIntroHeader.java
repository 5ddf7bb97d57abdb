/*
 * Builds the group detail header from a data-bound layout. The constructor inflates it without a
 * parent and wires the create-topic button to report an entry analytics event, tagged with the
 * given bean's column, before opening CreateTopicActivity for the group. Callers add getRoot to
 * their own hierarchy and call bindInfo once the group data arrives.
 */
package com.netease.vopen.feature.newcom.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.netease.vopen.R;
import com.netease.vopen.databinding.GroupIntroduceHeaderBinding;
import com.netease.vopen.feature.newcom.addgroup.beans.GroupBasicInfo;
import com.netease.vopen.feature.newcom.topic.CreateTopicActivity;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.util.time.TimeFormatUtil;

public class GroupIntroHeader {

    private Context context;

    private GroupIntroduceHeaderBinding binding;

    public GroupIntroHeader(Context context, int groupId, GalaxyBean galaxyBean) {
        this.context = context;
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.group_introduce_header, null, false);
        binding.createTopicButton.setOnClickListener(v -> {
            ENTRYXBean bean = new ENTRYXBean();
            bean.column = galaxyBean.column;
            bean._pt = "小组详情页";
            bean.tag = "创建话题";
            GalaxyReporter.reportEntryx(bean);
            CreateTopicActivity.start(context, groupId, galaxyBean);
        });
    }

    public GroupIntroduceHeaderBinding getBinding() {
        return binding;
    }

    public View getRoot() {
        return binding.getRoot();
    }

    /**
     * A null info leaves the header untouched. The create time is parsed as a numeric timestamp
     * string; if parsing or formatting throws, the date text keeps its previous value.
     */
    public void bindInfo(GroupBasicInfo info) {
        if (info != null) {
            binding.setGroupBasicInfo(info);
            ImageLoader.loadImage(binding.groupCover, info.getCover());
            try {
                binding.createTimeText.setText(TimeFormatUtil.formatSlashDate(Long.parseLong(info.getCreateTime())) + "创建");
            } catch (Exception e) {
            }
        }
    }
}
