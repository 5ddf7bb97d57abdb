/*
 * Flattens blackboard content items into rows for a pinned-header list, inserting a group header
 * row whenever the blackboard id changes between neighbouring items. setItems appends each new
 * page to rows and sectionHeaders, and getView inflates a layout per row type (0 content, 1
 * header) whose view holder binds from the shared rows list. The SectionIndexer and
 * GroupHeaderChecker methods read the same two lists, so section numbers and positions match what
 * is drawn.
 */
package com.netease.vopen.classbreak.ui.black;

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
import com.netease.vopen.image.FrescoUtil;
import com.netease.vopen.widget.pinned.GroupedListView;
import com.netease.vopen.widget.pinned.ListItem;

import java.util.ArrayList;
import java.util.List;

public class BlackAdapter extends BaseAdapter implements SectionIndexer, GroupedListView.GroupHeaderChecker{
    private Context context;
    /**
     * Latest page passed to setItems; buildRows reads only this page.
     */
    private List<BlackBean> items;

    /**
     * Header rows only, in order; a header's index here equals its section number.
     */
    private List<ListItem> sectionHeaders = new ArrayList<>();
    /**
     * Every displayed row, headers and content alike; a row's index here equals its position
     * field.
     */
    private List<ListItem> rows = new ArrayList<>();

    public BlackAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null list leaves the existing rows alone and skips the refresh; nothing here clears
     * earlier rows, so each call adds to them.
     */
    public void setItems(List<BlackBean> items) {
        this.items = items;

        if (items != null) {
            buildRows();
            notifyDataSetChanged();
        }
    }

    public List<ListItem> getRows() {
        return rows;
    }

    /**
     * Appends to rows and sectionHeaders without clearing them, so each loaded page adds to what
     * is shown. Example: ids 7,7,9 give header(s0,p0), item(s0,p1), item(s0,p2), header(s1,p3),
     * item(s1,p4). Position is the row index and section the index into sectionHeaders.
     */
    private void buildRows() {
        // Starts from the last used indexes, -1 when empty, so the pre-increments below continue
        // numbering across pages.
        int sectionIndex = sectionHeaders.size() - 1;
        int rowIndex = rows.size() - 1;
        for (int i = 0; i < items.size(); i++) {

            BlackBean item = items.get(i);
            // For a page's first item, compares with the item of the last existing row, so a group
            // that spans two pages gets no second header.
            BlackBean prev = i > 0 ? items.get(i-1)
                    : (rows.isEmpty() ? null : (BlackBean) rows.get(rows.size() - 1).data);
            if (prev == null || item.getBlackboardId() != prev.getBlackboardId()) {
                // The header row carries the same item as the content row after it, and the group
                // holder takes the blackboard title and description from it.
                ListItem row = new ListItem(1, item);

                row.section = ++sectionIndex;
                row.position = ++rowIndex;
                sectionHeaders.add(row);
                rows.add(row);
            }

            // Every item gets exactly one content row, placed after its header when one was just
            // added.
            ListItem row = new ListItem(0, item);
            row.section = sectionIndex;
            row.position = ++rowIndex;
            rows.add(row);
        }
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return getRow(position);
    }

    public ListItem getRow(int position) {
        return rows.get(position);
    }

    @Override
    public int getViewTypeCount() {
        // Two layouts, content (type 0) and group header (type 1); getItemViewType returns the
        // row's type directly.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getRow(position).type;
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as the id, and ItemClickListener reads it back as a row index.
        return position;
    }

    // implements GroupedListView.GroupHeaderChecker
    @Override
    public boolean isGroupHeader(int position) {
        // Tells the pinned list which rows are headers, that is, type 1.
        return getItemViewType(position) == 1;
    }

    // implements SectionIndexer
    @Override
    public Object[] getSections() {
        return getSectionArray();
    }

    public ListItem [] getSectionArray() {
        // Builds a new array on each call from the header rows, whose indexes are the section
        // numbers.
        return sectionHeaders.toArray(new ListItem[0]);
    }

    @Override
    public int getPositionForSection(int section) {
        // Clamps a too-large section to the last header; with no headers, get(-1) throws
        // IndexOutOfBoundsException.
        if (section >= sectionHeaders.size()) {
            section = sectionHeaders.size() - 1;
        }
        return sectionHeaders.get(section).position;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Same clamping for positions: with 5 rows, position 9 reads row 4's section.
        if (position >= getCount()) {
            position = getCount() - 1;
        }
        return getRow(position).section;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        ListItem row = rows.get(position);
        View view;
        // A convertView is reused only for its own type, since getViewTypeCount and
        // getItemViewType tell the list to recycle per type, so the tag cast matches.
        if (getItemViewType(position) == 0) {
            ItemViewHolder viewHolder;
            if (convertView == null) {
                view = View.inflate(context, R.layout.cb_black_item, null);
                viewHolder = new ItemViewHolder(view);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ItemViewHolder) view.getTag();
            }

            viewHolder.bind(position);
        } else {
            GroupViewHolder viewHolder;
            if (convertView == null) {
                view = View.inflate(context, R.layout.cb_black_item_group, null);
                viewHolder = new GroupViewHolder(view);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (GroupViewHolder) view.getTag();
            }

            viewHolder.bind(position);
        }

        return view;
    }

    /**
     * Holds a content row's views, looked up once when the layout is inflated and stored as the
     * view's tag.
     */
    public class ItemViewHolder {
        public View view;
        public SimpleDraweeView image;
        public TextView title;
        public TextView response;   // 回应
        public TextView care;       // 关注
        public TextView tag;

        public ItemViewHolder(View view) {
            this.view = view;
            image = (SimpleDraweeView) view.findViewById(R.id.cb_black_item_img);
            title = (TextView) view.findViewById(R.id.cb_black_item_tv);
            response = (TextView) view.findViewById(R.id.cb_black_item_response_tv);
            care = (TextView) view.findViewById(R.id.cb_black_item_care_tv);
            tag = (TextView) view.findViewById(R.id.cb_tab_item_mk_tv);
        }

        public void bind(int position) {
            // Reads rows at bind time, so it shows whatever item sits at that position now.
            BlackBean item = (BlackBean) rows.get(position).data;
            if (!TextUtils.isEmpty(item.getImageUrl())) {
                FrescoUtil.loadAnimated(image, item.getImageUrl());
            } else {
                // Clearing the image keeps a recycled view from showing the previous row's
                // picture.
                image.setImageURI((Uri) null);
            }

            title.setText(item.getTitle());
            // Answer and follow counts are formatted into string resources that take the number as
            // an argument.
            response.setText(view.getResources().getString(R.string.cb_answer, item.getAnswerCount()));
            care.setText(view.getResources().getString(R.string.cb_follow, item.getFollowCount()));
            // Types 1 to 5 each pick a label; any other value leaves whatever text the recycled
            // view last had.
            switch (item.getContentType()) {
                case 1:
                    tag.setText(R.string.break_vote);
                    break;
                case 2:
                    tag.setText(R.string.break_talk);
                    break;
                case 3:
                    tag.setText(R.string.break_mark);
                    break;
                case 4:
                    tag.setText(R.string.cb_question);
                    break;
                case 5:
                    tag.setText(R.string.cb_blackboard);
                    break;
            }
        }
    }

    /**
     * Holds a header row's title, icon and description views, stored as the view's tag.
     */
    public class GroupViewHolder {
        public View view;
        public TextView title;
        public TextView icon;
        public TextView desc;

        public GroupViewHolder(View view) {
            this.view = view;
            title = (TextView) view.findViewById(R.id.cb_black_group_tv);
            icon = (TextView) view.findViewById(R.id.cb_black_group_desc_icon);
            desc = (TextView) view.findViewById(R.id.cb_black_group_desc_tv);
        }

        public void bind(int position) {
            BlackBean item = (BlackBean)rows.get(position).data;
            title.setText(item.getBlackboardTitle());
            // Only the header at row 0, the first group in the list, shows the icon.
            if (position == 0) {
                icon.setVisibility(View.VISIBLE);
            } else {
                icon.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(item.getBlackboardDesc())) {
                desc.setText(item.getBlackboardDesc());
            } else {
                // Set to empty so a recycled header drops the previous group's description.
                desc.setText("");
            }
        }
    }

}
