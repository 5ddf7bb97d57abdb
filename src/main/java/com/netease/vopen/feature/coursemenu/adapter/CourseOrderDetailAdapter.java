/*
 * Binds the course entries of an order-detail list into rows whose icon, labels, cover and
 * progress depend on each entry's type code, availability flag and optional progress info. The
 * adapter holds two mode flags, selectable and allChecked, which each row reads when it binds and
 * when it is tapped. In selectable mode a tap toggles the row's checkbox, and every checkbox
 * change is passed to the listener with the row position and entry id. Outside that mode, a tap on
 * an available entry asks the listener to open that entry. Rows also report id, offset, type and
 * key values through the getters their base holder declares.
 */
package com.netease.vopen.feature.coursemenu.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.common.baseptr.java.BaseRecyclerAdapter;
import com.netease.vopen.feature.coursemenu.beans.CourseOrderDetailBean;
import com.netease.vopen.feature.coursemenu.ui.CourseOrderDetailActivity;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.util.text.TextUtil;
import com.netease.vopen.widget.progress.HorizontalProgressBar;

import java.util.List;

/**
 * 功能描述：课程订单详情界面适配器
 */

public class CourseOrderDetailAdapter extends BaseRecyclerAdapter<CourseOrderDetailBean.CourseContentInfo> {

    /**
     * Read by every row in bind and in the tap handler; rows keep their old checkbox visibility
     * until rebound, so the list must be refreshed after this changes.
     */
    public boolean selectable;
    /**
     * When true, every row bound in selectable mode is shown checked, whatever the static
     * selected-id map holds.
     */
    public boolean allChecked;
    /**
     * Set directly or through setListener; while null, taps and checkbox changes have no effect.
     */
    public OnCourseOrderItemListener listener;

    public CourseOrderDetailAdapter(Context context, List<CourseOrderDetailBean.CourseContentInfo> items) {
        super(context, items);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(int viewType, View view) {
        // 创建ViewHolder
        return new CourseOrderDetailViewHolder(view);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        // 获取布局ID
        return R.layout.course_order_detail_item;
    }

    /**
     * 普通课程订单ViewHolder
     */
    public class CourseOrderDetailViewHolder extends BaseRecyclerAdapter.EVItemViewHolder<CourseOrderDetailBean.CourseContentInfo> {

        private View rootView;
        private SimpleDraweeView coverImage;
        private ImageView typeIcon;
        private TextView episodesView, titleView, countView;
        private CheckBox checkBox;
        private CourseOrderDetailBean.CourseContentInfo item;
        private int position;
        private RelativeLayout progressRoot;
        private HorizontalProgressBar progressBar;
        private TextView progressText;

        /**
         * The listeners are attached once per holder and read the item and position fields that
         * bind overwrites, so they always act on the entry most recently bound to this row.
         */
        public CourseOrderDetailViewHolder(View view) {
            super(view);
            rootView = view;
            coverImage = (SimpleDraweeView) itemView.findViewById(R.id.item_detail_cover);
            typeIcon = (ImageView) itemView.findViewById(R.id.item_detail_icon);
            episodesView = (TextView) itemView.findViewById(R.id.item_detail_episodes);
            titleView = (TextView) itemView.findViewById(R.id.item_detail_item_title);
            countView = (TextView) itemView.findViewById(R.id.item_detail_item_count);
            checkBox = (CheckBox) itemView.findViewById(R.id.item_detail_item_check);
            checkBox.setVisibility(View.GONE);
            progressRoot = (RelativeLayout) itemView.findViewById(R.id.item_detail_item_progress_root);
            progressBar = (HorizontalProgressBar) itemView.findViewById(R.id.item_detail_item_progress);
            progressText = (TextView) itemView.findViewById(R.id.item_detail_item_progress_tv);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both conditions are needed: a row bound before selectable mode was switched
                    // on still has a hidden checkbox, so its tap falls through to the detail
                    // branch until the row is rebound.
                    if (CourseOrderDetailAdapter.this.isSelectable() && checkBox.getVisibility() == View.VISIBLE) {
                        // 多选模式
                        if (checkBox.isChecked()) {
                            checkBox.setChecked(false);
                        } else {
                            checkBox.setChecked(true);
                        }
                    } else {
                        if (listener != null && item != null) {
                            // Only entries whose availability flag is 1 open their detail; a tap
                            // on any other entry does nothing.
                            if (item.getAvalible() == 1) {
                                listener.gotoCourseOrderItemDetail(item, position);
                            }
                        }
                    }
                }
            });

            // Fires for user taps and also for setChecked calls in bind that change the state, so
            // rebinding a recycled row can report a check change too. It reports the int entry id,
            // not the type id that getId returns.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (listener != null && item != null) {
                        listener.onItemCheckedChange(position, item.getId(), isChecked);
                    }
                }
            });
        }

        @Override
        public String getId() {
            return item.getTypeId();
        }

        @Override
        public String getOffset() {
            return position + "";
        }

        @Override
        public String getType() {
            return item.getType() + "";
        }

        @Override
        public String getPayType() {
            return TYPE_FREE;
        }

        @Override
        public String getLayoutType() {
            return LAYOUT_S;
        }

        @Override
        public String getEvKey() {
            return CourseOrderDetailActivity.class.getSimpleName();
        }

        /**
         * A null item returns at once and leaves the views, the stored item and the position from
         * the previous bind in place.
         */
        @Override
        public void bind(int position, CourseOrderDetailBean.CourseContentInfo item) {
            if (item == null) {
                return;
            }
            this.item = item;
            this.position = position;
            // Types 1 and 13 show the episode count. Types 1 and 2 get the video icon with a watch
            // count, and types 6 and 13 get the audio icon with a listen count. For example, type
            // 13 with 5 episodes shows the audio icon, an episodes label filled with "5" and a
            // listen count. Any other type hides the icon and episodes and shows a watch count
            // only when the play count is nonzero.
            switch (item.getType()) {
                case 1:
                    typeIcon.setVisibility(View.VISIBLE);
                    typeIcon.setImageResource(R.drawable.icon_course_order_detail_video);
                    episodesView.setVisibility(View.VISIBLE);
                    episodesView.setText(String.format(context.getString(R.string.label_course_menu_item_episodes), String.valueOf(item.getEpisodes())));
                    countView.setVisibility(View.VISIBLE);
                    countView.setText(String.format(context.getString(R.string.label_course_menu_item_watch_count), TextUtil.formatCountAlt(item.getPlayCount())));
                    break;
                case 2:
                    typeIcon.setVisibility(View.VISIBLE);
                    typeIcon.setImageResource(R.drawable.icon_course_order_detail_video);
                    episodesView.setVisibility(View.GONE);
                    countView.setVisibility(View.VISIBLE);
                    countView.setText(String.format(context.getString(R.string.label_course_menu_item_watch_count), TextUtil.formatCountAlt(item.getPlayCount())));
                    break;
                case 6:
                    typeIcon.setVisibility(View.VISIBLE);
                    typeIcon.setImageResource(R.drawable.icon_course_order_detail_audio);
                    episodesView.setVisibility(View.GONE);
                    countView.setVisibility(View.VISIBLE);
                    countView.setText(String.format(context.getString(R.string.label_course_menu_item_listen_count), TextUtil.formatCountAlt(item.getPlayCount())));
                    break;
                case 13:
                    typeIcon.setVisibility(View.VISIBLE);
                    typeIcon.setImageResource(R.drawable.icon_course_order_detail_audio);
                    episodesView.setVisibility(View.VISIBLE);
                    episodesView.setText(String.format(context.getString(R.string.label_course_menu_item_episodes), String.valueOf(item.getEpisodes())));
                    countView.setVisibility(View.VISIBLE);
                    countView.setText(String.format(context.getString(R.string.label_course_menu_item_listen_count), TextUtil.formatCountAlt(item.getPlayCount())));
                    break;
                default:
                    typeIcon.setVisibility(View.GONE);
                    episodesView.setVisibility(View.GONE);
                    if (item.getPlayCount() != 0) {
                        countView.setVisibility(View.VISIBLE);
                        countView.setText(String.format(context.getString(R.string.label_course_menu_item_watch_count), TextUtil.formatCountAlt(item.getPlayCount())));
                    } else {
                        countView.setVisibility(View.GONE);
                    }
                    break;
            }

            // 不可用时隐藏类型图标并清空封面
            if (item.getAvalible() == 1) {
                // The view tag holds the URL last loaded into this cover, so rebinding a recycled
                // row with the same URL skips a reload.
                if(!TextUtils.equals((String) coverImage.getTag(), item.getImageUrl())) {
                    ImageLoader.load(coverImage, item.getImageUrl());
                    coverImage.setTag(item.getImageUrl());
                }
            } else {
                typeIcon.setVisibility(View.GONE);
                episodesView.setVisibility(View.GONE);
                ImageLoader.load(coverImage, "");
            }

            titleView.setText(item.getTitle());

            // Each branch sets both visibility and checked state, so a recycled row never keeps
            // the state of its previous entry. Setting the state here can fire the check listener,
            // which by then already sees the new item and position.
            if (!CourseOrderDetailAdapter.this.isSelectable()) {
                checkBox.setVisibility(View.GONE);
            } else {
                checkBox.setVisibility(View.VISIBLE);
                // The static map is searched by value, so entry ids are its values; a row counts
                // as selected if its id appears anywhere in the map.
                if (CourseOrderDetailAdapter.this.isAllChecked() ||
                        CourseOrderDetailActivity.mSelectedItemIdsMap.containsValue(item.getId())) {
                    checkBox.setChecked(true);
                } else {
                    checkBox.setChecked(false);
                }
            }

            // Only the current last position gets the bottom background. When items are appended,
            // the former last row keeps it until rebound.
            if (position == getItemCount() - 1) {
                rootView.setBackgroundResource(R.drawable.bg_course_order_detail_item_bottom);
            } else {
                rootView.setBackgroundResource(R.drawable.bg_course_order_detail_item_no_radius);
            }


            // The count visibility chosen in the switch is overridden here: progress info hides
            // the count, and no progress info shows it again.
            CourseOrderDetailBean.ProcessInfo progress = null;
            progress = item.getProcessInfo();
            if (progress != null) {
                progressRoot.setVisibility(View.VISIBLE);
                countView.setVisibility(View.GONE);

                // The rate is treated as a fraction and truncated to a whole percent: 0.456
                // becomes 45, the bar is set to 45 and "45" is shown. A rate of 0 or less gives an
                // empty bar, and 100 or more (for example 1.2, which becomes 120) gives a full
                // bar; both show no text.
                int processRate = (int) (progress.processRate * 100.0);
                if (processRate <= 0) {
                    progressBar.setCurrentProgress(0F);
                    progressText.setText("");
                } else if (processRate >= 100) {
                    progressBar.setCurrentProgress(100F);
                    progressText.setText("");
                } else {
                    progressBar.setCurrentProgress(processRate);
                    progressText.setText("" + processRate + "");
                }
            } else {
                progressRoot.setVisibility(View.GONE);
                countView.setVisibility(View.VISIBLE);
            }
        }
    }

    public boolean isSelectable() {
        return selectable;
    }

    /**
     * Only stores the flag; visible rows change only after the caller triggers a rebind.
     */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public boolean isAllChecked() {
        return allChecked;
    }

    public void setAllChecked(boolean selectedAll) {
        this.allChecked = selectedAll;
    }

    public void setListener(OnCourseOrderItemListener listener) {
        this.listener = listener;
    }

    /**
     * gotoCourseOrderItemDetail is called only for available entries while the row is not in
     * checkbox mode. onItemCheckedChange receives the row position, the entry's int id and the new
     * checked state.
     */
    public interface OnCourseOrderItemListener {
        void gotoCourseOrderItemDetail(CourseOrderDetailBean.CourseContentInfo item, int index);

        void onItemCheckedChange(int itemOrder, int itemId, boolean mChecked);
    }
}
