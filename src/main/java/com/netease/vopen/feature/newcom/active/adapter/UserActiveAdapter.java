/*
 * Binds UserActiveBean items to user_active_item rows. Each row gets a cover image that falls back
 * to a shared default, an optional frame overlay, the name, a start-to-end time line, and an
 * action button whose text and colors depend on the join status. Each holder keeps the last bound
 * bean and status, so its click handler can hand them to the listener without looking anything up
 * again.
 */
package com.netease.vopen.feature.newcom.active.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.common.baseptr.java.BaseRecyclerAdapter;
import com.netease.vopen.feature.newcom.active.beans.UserActiveBean;
import com.netease.vopen.util.TimeUtil;
import com.netease.vopen.util.image.ImageLoader;

import java.util.List;

/**
 * 个人活动页面
 */

public class UserActiveAdapter extends BaseRecyclerAdapter<UserActiveBean> {

    /**
     * Loaded for any item whose own image is empty. It is null until setDefaultImage is called.
     */
    public String defaultImage;
    /**
     * While null, row clicks are ignored.
     */
    public OnActiveClickListener itemClickListener;

    public void setDefaultImage(String defaultImage) {
        this.defaultImage = defaultImage;
    }

    public UserActiveAdapter(Context context, List<UserActiveBean> data) {
        super(context, data);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(int viewType, View root) {
        return new ActiveViewHolder(root);
    }

    public void setItemClickListener(OnActiveClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.user_active_item;
    }

    private class ActiveViewHolder extends BaseRecyclerAdapter.BaseViewHolder<UserActiveBean> {

        private View itemView;
        private SimpleDraweeView imageView;
        private SimpleDraweeView frameView;
        private TextView titleView;
        private TextView timeView;
        private TextView actionView;
        /**
         * Copied from the item on each bind. The click handler reads it to pick the tag and to
         * skip status 4.
         */
        private int joinStatus;
        /**
         * Null until the first bind, so a click before then passes null, which UserActiveFragment
         * ignores.
         */
        private UserActiveBean activeBean;

        public ActiveViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            imageView = itemView.findViewById(R.id.sdv_image);
            frameView = itemView.findViewById(R.id.sdv_active_image);
            titleView = itemView.findViewById(R.id.tv_title_name);
            timeView = itemView.findViewById(R.id.tv_time);
            actionView = itemView.findViewById(R.id.tv_go_active);

            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(itemClickListener != null) {
                        // Status 1 gives "参与活动". Statuses 2 and 3 and unknown codes give "查看活动".
                        // Status 4 sends no callback at all.
                        String actionText = joinStatus == 1? "参与活动" : "查看活动";
                        if(joinStatus != 4) {
                            itemClickListener.onActiveClick(actionText, activeBean);
                        }
                    }
                }
            });
        }

        @Override
        public void bind(int pos, UserActiveBean item) {
            // A null item leaves the views and the stored bean as they were.
            if (item == null) {
                return;
            }
            activeBean = item;
            if(TextUtils.isEmpty(item.getImage())) {
                ImageLoader.loadImage(imageView, defaultImage);
            } else {
                ImageLoader.loadImage(imageView, item.getImage());
            }
            // Visibility is set in both branches because holders are reused. A frame shown for one
            // item must be hidden for the next item that has none.
            if(TextUtils.isEmpty(item.getPhotoFrame())) {
                frameView.setVisibility(View.GONE);
            } else {
                ImageLoader.loadImage(frameView, item.getPhotoFrame());
                frameView.setVisibility(View.VISIBLE);
            }
            titleView.setText(item.getName());

            // Start and end use different formatters and are joined with "-" after the "活动时间: "
            // prefix.
            String start = TimeUtil.formatDotDate(item.getStartTime());
            String end = TimeUtil.formatMonthDay(item.getEndTime());
            timeView.setText("活动时间: " + start + "-" + end);

            joinStatus = item.getJoinStatus();
            // An unknown status leaves the button text and style from whatever this holder showed
            // before.
            switch (joinStatus) {
                case 1:
                    actionView.setText("立即参加");
                    actionView.setBackground(context.getResources().getDrawable(R.drawable.legal_rule_ok_shape));
                    actionView.setTextColor(context.getResources().getColor(R.color.white));
                    break;
                case 2:
                    actionView.setText("活动参与中");
                    actionView.setBackground(context.getResources().getDrawable(R.drawable.bg_stock_green));
                    actionView.setTextColor(context.getResources().getColor(R.color.color_ff20d674));
                    break;
                case 3:
                    actionView.setText("查看活动");
                    actionView.setBackground(context.getResources().getDrawable(R.drawable.bg_video_audio_cmt));
                    actionView.setTextColor(context.getResources().getColor(R.color.color_db000000));
                    break;
                case 4:
                    actionView.setText("活动已结束");
                    actionView.setBackground(context.getResources().getDrawable(R.drawable.bg_video_audio_cmt));
                    actionView.setTextColor(context.getResources().getColor(R.color.color_4d3c3c43));
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * buttonTag is the label picked at click time from the stored join status, not the text shown
     * on the button.
     */
    public interface OnActiveClickListener {
        void onActiveClick(String buttonTag, UserActiveBean bean);
    }
}
