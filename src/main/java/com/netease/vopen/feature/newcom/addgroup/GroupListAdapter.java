/*
 * Binds the flat group list built by AddGroupFragment. From each row's index and the number of
 * recent groups, it decides which rows show a section header and which section name to report when
 * the row's choose button is tapped. Row 0 gets no header and no section. setGroups supplies the
 * count; with no groups set, the recent count is 0.
 */
package com.netease.vopen.feature.newcom.addgroup;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.vopen.R;
import com.netease.vopen.common.baseptr.java.BaseRecyclerAdapter;
import com.netease.vopen.feature.newcom.addgroup.beans.GroupBasicInfo;
import com.netease.vopen.feature.newcom.addgroup.beans.ListOfGroups;

import java.util.List;

/**
 * 组列表适配器
 */
public class GroupListAdapter extends BaseRecyclerAdapter<GroupBasicInfo> {

    /**
     * Used only to count recent groups; the rows themselves come from the base adapter's list.
     */
    private ListOfGroups groups;

    public OnGroupChooseListener onChooseListener;

    public GroupListAdapter(Context context, List<GroupBasicInfo> list) {
        super(context, list);
    }

    @Override
    public int getItemLayoutId(int i) {
        return R.layout.add_group_item;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(int i, View view) {
        return new GroupViewHolder(view);
    }

    public class GroupViewHolder extends BaseViewHolder<GroupBasicInfo> {

        private RelativeLayout titleLayout;
        private TextView titleView;
        private TextView groupNameView;
        private TextView chooseView;
        /**
         * These hold the values from the latest bind. The click listener reads them, so a reused
         * holder reports the row it currently shows.
         */
        private int position;
        private GroupBasicInfo group;
        private String source;


        public GroupViewHolder(View itemView) {
            super(itemView);
            titleLayout = itemView.findViewById(R.id.item_title_layout);
            titleView = itemView.findViewById(R.id.item_title);
            groupNameView = itemView.findViewById(R.id.tv_group_name);
            chooseView = itemView.findViewById(R.id.tv_choose_group);

            // The listener is read at click time, so setting it after holders exist still takes
            // effect.
            chooseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onChooseListener != null) {
                        onChooseListener.onGroupChosen(position, group, source);
                    }
                }
            });
        }


        @Override
        public void bind(int position, GroupBasicInfo model) {
            // A null model leaves the previous row's position, group and source in place.
            if (model == null) {
                return;
            }
            this.position = position;
            this.group = model;
            groupNameView.setText(model.getTitle());
            if (position == 0) {
                titleLayout.setVisibility(View.GONE);
                chooseView.setText("选择");
                source = null;
            } else {
                // Example: with 2 recent groups, the recent header sits at row 1 and the suggested
                // header at row 3. Row 2 is then a plain recent row, and rows 4 and up are plain
                // suggested rows.
                int recentTitlePosition;
                int suggestTitlePosition;
                if (getRecentCount() == 0) {
                    // With no recent groups, the recent header index is 0. Row 0 is already
                    // handled above, so that header never shows, and the suggested header lands on
                    // row 1.
                    recentTitlePosition = 0;
                    suggestTitlePosition = 1;
                } else {
                    recentTitlePosition = 1;
                    suggestTitlePosition = getRecentCount() + 1;
                }

                // A header is drawn inside the first row of its section rather than as a separate
                // row, so that row can also be chosen.
                if (position == recentTitlePosition) {
                    titleLayout.setVisibility(View.VISIBLE);
                    titleView.setText("最近参与");

                    chooseView.setText("选择");
                    source = "最近参与";

                } else if (position > recentTitlePosition && position <= suggestTitlePosition - 1) {
                    titleLayout.setVisibility(View.GONE);

                    chooseView.setText("选择");
                    source = "最近参与";
                } else if (position == suggestTitlePosition) {
                    titleLayout.setVisibility(View.VISIBLE);
                    titleView.setText("推荐小组");

                    chooseView.setText("选择");
                    source = "推荐小组";
                } else {
                    // Rows after the suggested header fall through to here.
                    titleLayout.setVisibility(View.GONE);

                    chooseView.setText("选择");
                    source = "推荐小组";

                }
            }
        }
    }

    /**
     * Reads the stored response on each bind, so the count reflects the latest setGroups call.
     */
    private int getRecentCount() {
        if (groups != null && groups.getRecentGroupBasicInfoList() != null) {
            return groups.getRecentGroupBasicInfoList().size();
        }
        return 0;
    }


    public void setGroups(ListOfGroups groups) {
        this.groups = groups;
    }

    public interface OnGroupChooseListener {
        void onGroupChosen(int position, GroupBasicInfo group, String source);
    }

    public void setOnChooseListener(OnGroupChooseListener listener) {
        this.onChooseListener = listener;
    }
}
