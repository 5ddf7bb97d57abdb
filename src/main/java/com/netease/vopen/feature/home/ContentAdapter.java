/*
 * Shows a grid of recommended content cards, each with a cover image, a title, a type tag, a
 * promotion tag and a count line. setItems hands in the list, which the adapter reads directly,
 * and RecyclerView then calls onCreateViewHolder and onBindViewHolder for each visible row.
 * ContentViewHolder.bindItem chooses each label from the item's clientCommonType, coupon fields
 * and counts. For some types it calls bindCountLabel to replace the tag text with an episode count
 * or a duration. Tapping a card passes the item to VActionManager.
 */
package com.netease.vopen.feature.home;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.beans.MainRecommendBean;
import com.netease.vopen.feature.video.free.VActionManager;
import com.netease.vopen.util.ActionBeanFactory;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.util.text.TextUtil;

import java.util.List;

public class ContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept by reference, not copied, so changes the caller makes to this list show up after the
     * caller notifies the adapter; null means an empty grid.
     */
    List<MainRecommendBean.HomeModuleListBean.ContentsBean> items;
    Activity activity;
    LayoutInflater inflater;
    private int iconSize;

    public ContentAdapter(Activity activity) {
        super();
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        // 8 dp in pixels, used as the square bounds of the tag icons; setCompoundDrawables draws a
        // drawable at its own bounds, so without these bounds the icon would not be sized.
        iconSize = DeviceUtil.dpToPx(activity, 8);
    }

    /**
     * Replaces the whole list and redraws every row; there are no finer-grained change
     * notifications.
     */
    public void setItems(List<MainRecommendBean.HomeModuleListBean.ContentsBean> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is only one view type, so every row inflates the same card layout.
        View view = inflater.inflate(R.layout.item_push_recommend_detail_layout, parent, false);
        return new ContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ContentViewHolder) holder).bindItem(items.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be attached before setItems is
        // called.
        return items == null ? 0 : items.size();
    }

    class ContentViewHolder
            extends RecyclerView.ViewHolder {

        public SimpleDraweeView cover;
        public TextView title;
        public TextView tagView;
        public TextView payTag;
        public TextView viewCount;

        public ContentViewHolder(View itemView) {
            super(itemView);
            this.cover = (SimpleDraweeView) itemView.findViewById(R.id.item_hm_course_iv);
            this.title = (TextView) itemView.findViewById(R.id.item_hm_course_name_tv);
            this.tagView = (TextView) itemView.findViewById(R.id.item_hm_course_tag_tv);
            this.payTag = (TextView) itemView.findViewById(R.id.item_hm_course_pay_tag);
            this.viewCount = (TextView) itemView.findViewById(R.id.item_hm_course_view_count_tv);
        }

        /**
         * Holders are recycled, so each block below sets the visibility of its view on every path;
         * otherwise a reused card would keep the previous item's tag or count.
         */
        public void bindItem(final MainRecommendBean.HomeModuleListBean.ContentsBean bean) {
            ImageLoader.loadImage(cover, bean.getImageUrl());
            title.setText(bean.getTitle());
            // Types 2, 141 and 99 get the video icon, types 6, 142 and 13 the audio icon, and
            // types 143 and 4 the article icon; any other type hides the tag. bindCountLabel then
            // sets the tag text and may hide it again.
            if (bean.getClientCommonType() == 2
                    || bean.getClientCommonType() == 141
                    || bean.getClientCommonType() == 99) {
                tagView.setVisibility(View.VISIBLE);
                Drawable drawable = activity.getResources().getDrawable(R.drawable.icon_hm_index_video);
                drawable.setBounds(0, 0, iconSize, iconSize);
                tagView.setCompoundDrawables(drawable, null, null, null);
                bindCountLabel(bean);
            } else if (bean.getClientCommonType() == 6
                    || bean.getClientCommonType() == 142
                    || bean.getClientCommonType() == 13) {
                tagView.setVisibility(View.VISIBLE);
                Drawable drawable = activity.getResources().getDrawable(R.drawable.icon_hm_index_audio);
                drawable.setBounds(0, 0, iconSize, iconSize);
                tagView.setCompoundDrawables(drawable, null, null, null);
                bindCountLabel(bean);
            } else if (bean.getClientCommonType() == 143) {
                tagView.setVisibility(View.VISIBLE);
                Drawable drawable = activity.getResources().getDrawable(R.drawable.icon_hm_index_article);
                drawable.setBounds(0, 0, iconSize, iconSize);
                tagView.setCompoundDrawables(drawable, null, null, null);
                bindCountLabel(bean);
            } else if (bean.getClientCommonType() == 4) {
                tagView.setVisibility(View.VISIBLE);
                // Clears any old text first; bindCountLabel then sets this type's label.
                tagView.setText("");
                Drawable drawable = activity.getResources().getDrawable(R.drawable.icon_hm_index_article);
                drawable.setBounds(0, 0, iconSize, iconSize);
                tagView.setCompoundDrawables(drawable, null, null, null);
                bindCountLabel(bean);
            } else {
                tagView.setVisibility(View.GONE);
            }

            // 优惠标签
            if (bean.isTrainingCamp()) {
                payTag.setVisibility(View.VISIBLE);
                payTag.setText(R.string.trainning_camp_pay_back);
                payTag.setBackground(activity.getResources().getDrawable(R.drawable.bg_item_hm_index_pay_tag_red));
            } else {
                if (bean.getCouponType() > 0) {
                    int originPrice = bean.getOriginPrice();
                    int finalPrice = bean.getFinalPrice();
                    // 打5折是当作秒杀来打标签
                    if (originPrice > 0 && finalPrice > 0 && finalPrice <= originPrice / 2) {
                        payTag.setVisibility(View.VISIBLE);
                        payTag.setText("秒杀");
                        payTag.setBackground(activity.getResources().getDrawable(R.drawable.bg_item_hm_index_pay_tag_red));
                    } else {
                        payTag.setVisibility(View.VISIBLE);
                        payTag.setText("打折");
                        payTag.setBackground(activity.getResources().getDrawable(R.drawable.bg_item_hm_index_pay_tag));
                    }
                } else if (bean.getClientCommonType() == 141
                        || bean.getClientCommonType() == 142
                        || bean.getClientCommonType() == 143) {
                    payTag.setVisibility(View.VISIBLE);
                    payTag.setText("精品");
                    payTag.setBackground(activity.getResources().getDrawable(R.drawable.bg_item_hm_index_pay_tag));
                } else {
                    payTag.setVisibility(View.GONE);
                }
            }

            // A positive interest count wins over the view count. Types 6 and 13 show the view
            // count with the listened suffix, and all other types use the watched suffix.
            if (bean.getInterestCount() > 0) {
                viewCount.setVisibility(View.VISIBLE);
                viewCount.setText(TextUtil.formatCountAlt(bean.getInterestCount())+ "人感兴趣");
            } else if (bean.getViewCount() > 0) {
                viewCount.setVisibility(View.VISIBLE);
                if (bean.getClientCommonType() == 6
                        || bean.getClientCommonType() == 13) {
                    viewCount.setText(TextUtil.formatCountAlt(bean.getViewCount()) + "人已听");
                } else {
                    viewCount.setText(TextUtil.formatCountAlt(bean.getViewCount()) + "人观看");
                }
            } else {
                viewCount.setVisibility(View.GONE);
            }
            // Set again on every bind so the listener captures this row's current bean, not the
            // one from an earlier use of the holder.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VActionManager.dispatchAction(activity, ActionBeanFactory.create(6, bean));
                }
            });
        }

        /**
         * Sets the tag text. Types 99, 13 and 1 show the episode count when it is positive. Type 4
         * shows 图文, and type 143 hides the tag. For the rest, a count above 1 wins, then a
         * duration above 1 second. For example, a duration of 125 is shown as 02:05.
         */
        private void bindCountLabel(MainRecommendBean.HomeModuleListBean.ContentsBean bean) {
            if (bean.getClientCommonType() == 99
                    || bean.getClientCommonType() == 13
                    || bean.getClientCommonType() == 1) {
                if (bean.getContentCount() > 0) {
                    tagView.setVisibility(View.VISIBLE);
                    tagView.setText(bean.getContentCount() + "集");
                } else {
                    tagView.setVisibility(View.GONE);
                }
            } else if (bean.getClientCommonType() == 4) {
                tagView.setVisibility(View.VISIBLE);
                tagView.setText("图文");
            } else if(bean.getClientCommonType() == 143) {
                tagView.setVisibility(View.GONE);
            } else if (bean.getContentCount() > 1) {
                tagView.setVisibility(View.VISIBLE);
                tagView.setText(bean.getContentCount() + "集");
            } else if (bean.getDuration() > 1) {
                tagView.setVisibility(View.VISIBLE);
                tagView.setText(DateUtils.formatElapsedTime(bean.getDuration()));
            } else {
                tagView.setVisibility(View.GONE);
            }

        }
    }
}
