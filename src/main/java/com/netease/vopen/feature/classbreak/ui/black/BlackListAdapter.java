/*
 * Turns pages of BlackBean into list rows, putting a pinned group header row before each run of
 * items that share a blackboard id. It also implements SectionIndexer over those header rows. Each
 * setData adds rows after those already built, so sections and positions keep counting across
 * pages. getView inflates one of two layouts by row type and binds it through the matching holder.
 */
package com.netease.vopen.feature.classbreak.ui.black;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.feature.classbreak.beans.BlackBean;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.widget.pinnedlist.PinnedItem;
import com.netease.vopen.widget.pinnedlist.PinnedSectionListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 小黑板Adapter
 */
public class BlackListAdapter extends BaseAdapter implements SectionIndexer,
        PinnedSectionListView.PinnedSectionAdapter {

    public static final int TYPE_ITEM = 0;
    public static final int TYPE_HEADER = 1;
    private Context context;
    /**
     * Holds only the header rows, in order, so the index in this list equals the section number.
     */
    private List<PinnedItem> sectionHeaders = new ArrayList<PinnedItem>();
    private List<PinnedItem> displayItems = new ArrayList<PinnedItem>();
    /**
     * Only the most recent page; the rows built from earlier pages stay in displayItems.
     */
    private List<BlackBean> blackList;

    public BlackListAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null list leaves the rows unchanged and skips the notify.
     */
    public void setData(List<BlackBean> list) {
        blackList = list;
        if (blackList != null) {
            buildItems();
            notifyDataSetChanged();
        }
    }

    public List<PinnedItem> getItems() {
        return displayItems;
    }

    /**
     * Adds a header row whenever the blackboard id differs from the previous item, so items must
     * arrive grouped by blackboard. Ids [7,7,9] give header(7), item, item, header(9), item, with
     * positions 0 to 4 and sections 0,0,0,1,1; a further page goes on from there. A header row
     * carries the first item of its group as data.
     */
    private void buildItems() {
        BlackBean item;
        // The counters start at the last section and position already used, or -1 when empty, so
        // the pre-increments below give 0 for the first header.
        int sect = sectionHeaders.size() - 1;
        int pos = displayItems.size() - 1;
        for (int index = 0; index < blackList.size(); index++) {
            item = blackList.get(index);
            // The first item of a new page is compared with the data of the last row, so a group
            // that crosses a page boundary does not get a second header.
            BlackBean prev = index > 0 ? blackList.get(index - 1)
                    : (displayItems.isEmpty() ? null : (BlackBean) displayItems.get(pos).data);
            if (prev == null || item.getBlackboardId() != prev.getBlackboardId()) {
                PinnedItem section = new PinnedItem<>(TYPE_HEADER, item);
                section.section = ++sect;
                section.position = ++pos;
                sectionHeaders.add(section);
                displayItems.add(section);
            }
            PinnedItem unit = new PinnedItem<>(TYPE_ITEM, item);
            unit.section = sect;
            unit.position = ++pos;
            displayItems.add(unit);
        }
    }

    @Override
    public int getCount() {
        return displayItems.size();
    }

    @Override
    public Object getItem(int position) {
        return getDisplayItem(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position; BlackActivity relies on this to index getItems().
        return position;
    }

    public PinnedItem getDisplayItem(int pos) {
        return displayItems.get(pos);
    }


    @Override
    public int getViewTypeCount() {
        // ListView needs view types in the range 0 to count-1; TYPE_ITEM is 0 and TYPE_HEADER is
        // 1.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getDisplayItem(position).type;
    }

    public PinnedItem[] toSectionArray() {
        return sectionHeaders.toArray(new PinnedItem[0]);
    }

    @Override
    public Object[] getSections() {
        return toSectionArray();
    }

    @Override
    public int getSectionForPosition(int position) {
        // Positions past the end are clamped to the last row: with 5 rows, position 7 reads row 4.
        position = position >= getCount() ? getCount() - 1 : position;
        return getDisplayItem(position).section;
    }

    @Override
    public int getPositionForSection(int section) {
        // Sections past the end are clamped to the last header: with 2 headers, section 5 returns
        // the position of header 1.
        section = section >= sectionHeaders.size() ? sectionHeaders.size() - 1 : section;
        return sectionHeaders.get(section).position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PinnedItem item = displayItems.get(position);
        GroupViewHolder groupHolder = null;
        ItemViewHolder holder = null;
        // ListView recycles views only within the same view type, so the tag cast always matches
        // the holder this branch created.
        if (getItemViewType(position) == TYPE_ITEM) {
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.cb_black_item, null);
                holder = new ItemViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }
            holder.bind(position);
        } else {
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.cb_black_item_group, null);
                groupHolder = new GroupViewHolder(convertView);
                convertView.setTag(groupHolder);
            } else {
                groupHolder = (GroupViewHolder) convertView.getTag();
            }
            groupHolder.bind(position);
        }
        return convertView;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Only group header rows stick to the top.
        return viewType == TYPE_HEADER;
    }

    public class ItemViewHolder {
        public View itemView;

        public SimpleDraweeView image;

        public TextView titleView;

        public TextView responseView;

        public TextView careView;

        public TextView tagView;

        public ItemViewHolder(View itemView) {
            this.itemView = itemView;
            this.image = (SimpleDraweeView) itemView.findViewById(R.id.cb_black_item_img);
            this.titleView = (TextView) itemView.findViewById(R.id.cb_black_item_tv);
            this.responseView = (TextView) itemView.findViewById(R.id.cb_black_item_response_tv);
            this.careView = (TextView) itemView.findViewById(R.id.cb_black_item_care_tv);
            this.tagView = (TextView) itemView.findViewById(R.id.cb_tab_item_mk_tv);
        }

        public void bind(int position) {
            BlackBean item = (BlackBean) displayItems.get(position).data;
            if (!TextUtils.isEmpty(item.getImageUrl())) {
                ImageLoader.loadImage(image, item.getImageUrl());
            } else {
                // The image is cleared so a recycled row does not keep the previous row's picture.
                image.setImageURI((Uri) null);
            }
            titleView.setText(item.getTitle());
            responseView.setText(context.getResources().getString(R.string.cb_answer, item.getAnswerCount()));
            careView.setText(context.getResources().getString(R.string.cb_follow, item.getFollowCount()));
            //1 投票 2 圈子 3 标注 4 问题 5 小黑板
            switch (item.getContentType()) {
                case 1:
                    tagView.setText(R.string.break_vote);
                    break;
                case 2:
                    tagView.setText(R.string.break_talk);
                    break;
                case 3:
                    tagView.setText(R.string.break_mark);
                    break;
                case 4:
                    tagView.setText(R.string.cb_question);
                    break;
                case 5:
                    tagView.setText(R.string.cb_blackboard);
                    break;
            }
        }
    }

    public class GroupViewHolder {
        //小黑板标题
        public TextView groupTitle;
        //描述标题
        public TextView groupIcon;
        //小黑板描述
        public TextView groupDesc;
        public View itemView;

        public GroupViewHolder(View itemView) {
            this.itemView = itemView;
            this.groupTitle = (TextView) itemView.findViewById(R.id.cb_black_group_tv);
            this.groupIcon = (TextView) itemView.findViewById(R.id.cb_black_group_desc_icon);
            this.groupDesc = (TextView) itemView.findViewById(R.id.cb_black_group_desc_tv);
        }

        public void bind(int position) {
            BlackBean item = (BlackBean) displayItems.get(position).data;
            groupTitle.setText(item.getBlackboardTitle());
            // Row 0 is always a header whenever rows exist, since the first item ever added has no
            // previous item, so the icon shows only on the first group.
            if (position == 0) {
                groupIcon.setVisibility(View.VISIBLE);
            } else {
                groupIcon.setVisibility(View.GONE);
            }
            // An empty description clears the text so a recycled header does not keep the previous
            // group's description.
            if(!TextUtils.isEmpty(item.getBlackboardDesc()))
            {
                groupDesc.setText(item.getBlackboardDesc());
            }
            else
            {
                groupDesc.setText("");
            }
        }
    }

}
