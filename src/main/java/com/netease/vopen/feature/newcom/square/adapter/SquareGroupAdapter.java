package com.netease.vopen.feature.newcom.square.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.common.baseptr.java.BaseRecyclerAdapter;
import com.netease.vopen.feature.newcom.bean.SquareGroupInfo;
import com.netease.vopen.feature.newcom.group.AllGroupActivity;
import com.netease.vopen.feature.newcom.group.GroupDetailActivity;
import com.netease.vopen.cache.AppCache;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;
import com.netease.vopen.util.galaxy.bean.RCCBean;
import com.netease.vopen.util.image.ImageLoader;

import java.util.List;

/**
 * 社群新广场适配器
 */
public class SquareGroupAdapter extends BaseRecyclerAdapter<SquareGroupInfo> {

    /**
     * Read at bind and click time, not stored per item, so a change only shows after the items are
     * bound again.
     */
    private boolean mineMode;//是否是我的小组展示方式

    public SquareGroupAdapter(Context context, List<SquareGroupInfo> data) {
        super(context, data);
    }

    public void setMineMode(boolean mineMode) {
        this.mineMode = mineMode;
    }

    //小组item
    private final int TYPE_GROUP = 0;
    //添加小组
    private final int TYPE_ADD = 1;

    /**
     * The add entry is recognised by a flag on the data item itself, so the same list holds both
     * group items and add items.
     */
    @Override
    public int getItemViewType(int position) {
        if (dataList.get(position).isAdd()) {
            return TYPE_ADD;
        }
        return TYPE_GROUP;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        if (viewType == TYPE_ADD) {
            return R.layout.square_group_add_item;
        }
        return R.layout.square_group_item;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(int viewType, View view) {
        if (viewType == TYPE_ADD) {
            return new AddItemHolder(view);
        }
        return new GroupItemHolder(view);
    }

    /**
     * The click listener is created once per holder and reads group and position when clicked, so
     * it follows whatever item was bound last.
     */
    private class GroupItemHolder extends BaseViewHolder<SquareGroupInfo> {

        private View itemView;

        private SimpleDraweeView coverImage;
        private TextView nameText;
        private TextView countText;
        private ImageView mineTag;

        //保存，方便跳转
        private SquareGroupInfo group;
        //位置，点击打点用
        private int position;

        public GroupItemHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            coverImage = itemView.findViewById(R.id.group_image_cover);
            nameText = itemView.findViewById(R.id.tv_group_name);
            countText = itemView.findViewById(R.id.tv_group_content_num);
            mineTag = itemView.findViewById(R.id.group_image_mine_tag);

            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // group stays null until the first bind with a non-null item; a click before
                    // that does nothing.
                    if (group != null) {
                        // In my-groups mode a click counts all current contents as seen: the badge
                        // hides and the count is saved as the baseline that bind subtracts.
                        if (mineMode) {
                            countText.setVisibility(View.GONE);
                            AppCache.saveGroupContentCount(String.valueOf(group.getGroupId()), group.getContents());
                        }

                        //打点
                        try {
                            RCCBean stat = buildStatBean(group, position);
                            GalaxyReporter.reportRcc(stat);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        GalaxyBean bean = GalaxyBean.obtain();
                        bean.setColumn("社区::广场");
                        bean.setPt("广场列表页");
                        //跳转小组详情
                        GroupDetailActivity.start(context, group.getGroupId(), bean);
                    }
                }
            });
        }

        @Override
        public void bind(int position, SquareGroupInfo item) {
            // A null item returns before anything is updated; the views and the fields the click
            // uses keep their previous values.
            if (item == null) {
                return;
            }
            this.position = position;
            this.group = item;
            // buildStatBean sends this time as rid, so a click reports the time this item was last
            // bound.
            item.setEVRefreshTime(System.currentTimeMillis());
            ImageLoader.loadImage(coverImage, item.getCover());
            nameText.setText(item.getTitle());

            //展示我管理的小组标签
            if (item.getImOwner() == 1) {
                mineTag.setVisibility(View.VISIBLE);
            }

            //处理未读数
            if (mineMode) {//我的小组
                // Unread is the current content count minus the count saved at the last click. For
                // example, 130 - 20 = 110 shows "99+", and 15 - 20 = -5 hides the badge.
                int lastVisit = AppCache.getGroupContentCount(String.valueOf(item.getGroupId()));
                int unread = item.getContents() - lastVisit;
                if (unread > 0) {
                    countText.setVisibility(View.VISIBLE);
                    // The text is capped at 99 so it fits the badge.
                    if (unread > 99) {
                        countText.setText("99+");
                    } else {
                        countText.setText(String.valueOf(unread));
                    }
                } else {
                    countText.setVisibility(View.GONE);
                }
            } else {
                countText.setVisibility(View.GONE);
            }

        }
    }

    /**
     * This holder has no data to show, so bind does nothing; a click reports first and then opens
     * the full group list.
     */
    private class AddItemHolder extends BaseViewHolder<SquareGroupInfo> {

        public AddItemHolder(View itemView) {
            super(itemView);
            //点击后先打点，再跳转小组列表
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reportAddClick();
                    GalaxyBean bean = GalaxyBean.obtain();
                    bean._pt = "广场列表页";
                    bean.column = "社区::广场";
                    AllGroupActivity.start(context, bean);
                }
            });
        }

        @Override
        public void bind(int position, SquareGroupInfo item) {
        }

        /**
         * Exceptions are swallowed so a reporting failure never stops the click from opening the
         * group list.
         */
        private void reportAddClick() {
            try {
                ENTRYXBean bean = new ENTRYXBean();
                bean._pt = "广场列表页";
                bean.column = "社区::广场";
                bean.tag = "添加小组";
                bean._pm = "我的小组";
                GalaxyReporter.reportEntryx(bean);
            } catch (Exception e) {

            }
        }

    }

    /**
     * offset is the adapter position from the last bind (position 3 gives "3"), rid is the refresh
     * time stamped in bind, and _pm follows mineMode.
     */
    private RCCBean buildStatBean(SquareGroupInfo group, int position) {
        //打点
        RCCBean bean = new RCCBean();
        bean.column = "社区::广场";
        bean.id = group.getGroupId() + "";
        bean.offset = String.valueOf(position);
        bean.rid = String.valueOf(group.getEVRefreshTime());
        if (mineMode) {
            bean._pm = "我的小组";
        } else {
            bean._pm = "热门小组";
        }
        return bean;
    }
}
