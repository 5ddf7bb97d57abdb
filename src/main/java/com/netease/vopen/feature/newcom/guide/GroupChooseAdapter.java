/*
 * Backs an AdapterView of groups the user can tick, keeping the selection flag on each GroupTag
 * itself. The list starts empty and grows only through updateSelection, which marks matching
 * entries and puts selected new ones at the head. toggleSelect flips one row, and
 * getSelectedGroups collects the flagged rows in list order. None of these methods call
 * notifyDataSetChanged, so the caller must refresh the view after changing data.
 */
package com.netease.vopen.feature.newcom.guide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.feature.newcom.guide.bean.CommunityGuideTag;
import com.netease.vopen.feature.newcom.guide.bean.CommunityGuideTag.GroupTag;
import com.netease.vopen.util.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 专区列表适配器
 */

public class GroupChooseAdapter extends BaseAdapter{
    /**
     * Entries are the caller's own GroupTag objects, so a flag flipped here is seen through any
     * other reference to the same object.
     */
    private List<GroupTag> groupTags = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;

    public GroupChooseAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * 更新选中状态，未包含的选中项插到列表头部
     * @param list 待合并的数据
     * @param isSelect 用户选择状态
     */
    public void updateSelection(List<GroupTag> list, boolean isSelect) {
        if(list == null || list.isEmpty()) {
            return;
        }

        // Walks the input backwards so that, with each new item inserted at index 0, new items
        // land at the head in input order; input [A, B] adds B then A, giving [A, B, ...].
        for(int i = list.size()-1; i >= 0; i--) {
            GroupTag groupTag = list.get(i);
            // Matching uses GroupTag.equals, so an equal but distinct stored object is the one
            // updated, not the passed one.
            for (GroupTag tag : groupTags) {
                if (tag.equals(groupTag)) {
                    tag.setSelect(isSelect);
                }
            }
            // Absent items are added only when selecting; contains also uses equals, so a
            // duplicate in the input is added just once.
            if(!groupTags.contains(groupTag) && isSelect) {
                groupTag.setSelect(true);
                groupTags.add(0, groupTag);
            }
        }
    }

    /**
     * 获取用户选中的群组列表
     */
    public List<GroupTag> getSelectedGroups() {
        List<GroupTag> list = new ArrayList<>();
        if(groupTags.isEmpty()) {
            return list;
        }
        for(GroupTag groupTag: groupTags) {
            if(groupTag.isSelect()) {
                list.add(groupTag);
            }
        }
        return list;
    }

    /**
     * 切换指定位置分组的选中标记
     */
    public void toggleSelect(int position) {
        // Out-of-range positions are ignored instead of throwing.
        if(position < 0 || position >= groupTags.size()) {
            return;
        }
        GroupTag groupTag = groupTags.get(position);
        if(groupTag == null) {
            return;
        }
        groupTag.setSelect(!groupTag.isSelect());
    }

    @Override
    public Object getItem(int position) {
        return getGroupTag(position);
    }

    @Override
    public int getCount() {
        return groupTags.size();
    }

    /**
     * 获取指定位置的分组信息
     */
    public CommunityGuideTag.GroupTag getGroupTag(int position) {
        // No bounds check here, so a bad position throws IndexOutOfBoundsException.
        return groupTags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows keep the previous item's image, icon and text, so each must be set again
        // on every call.
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.guide_choose_group_item, parent, false);
        }
        GroupTag groupTag = getGroupTag(position);
        //加载背景图
        SimpleDraweeView iconSdv = (SimpleDraweeView) convertView.findViewById(R.id.group_background_sdv);
        ImageLoader.load(iconSdv, groupTag.getGroupImage());

        ImageView chooseIv = (ImageView) convertView.findViewById(R.id.check_group_sdv);
        // The check icon is chosen from the flag at draw time, so a toggled row shows its new
        // state only after the list redraws.
        if(groupTag.isSelect()) {
            chooseIv.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_guide_choose_select));
        } else {
            chooseIv.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_guide_choose_unselect));
        }

        TextView groupNameTv = (TextView) convertView.findViewById(R.id.tv_group_name);
        groupNameTv.setText(groupTag.getGroupName());

        return convertView;
    }


}
