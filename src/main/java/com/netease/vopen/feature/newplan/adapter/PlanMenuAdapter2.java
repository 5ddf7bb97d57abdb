/*
 * Renders the rows of a plan's table of contents in a RecyclerView, each inflated from
 * plan_course_order_item and filled by ItemViewHolder from a PlanMenuItemBean. A row shows either
 * its 1-based number or an animated "playing" icon, then a title, a content-type tag, a progress
 * label and a background chosen by the row's place in the list. The playing row is the one whose
 * item equals playingItem. Changing playingItem or CourseOrderHeader.lastLearnShown only affects
 * rows when they are bound again. Row clicks reach OnItemClickListener with the item and position
 * stored by the holder's last bind.
 */
package com.netease.vopen.feature.newplan.adapter;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.common.baseptr.java.BaseRecyclerAdapter;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.feature.newplan.beans.PlanMenuItemBean;
import com.netease.vopen.feature.newplan.ui.vh.CourseOrderHeader;
import com.netease.vopen.util.time.TimeFormatUtil;

import java.util.List;

/**
 * Explanation：计划目录 Adapter
 */
public class PlanMenuAdapter2 extends BaseRecyclerAdapter<PlanMenuItemBean> {

    private OnItemClickListener onItemClickListener;
    /**
     * The row whose item equals this reference gets the playing icon and green title; null means
     * no row is marked as playing.
     */
    public PlanMenuItemBean playingItem;
    private int playingIndex = -1;
    private int currentIndex = -1;

    public PlanMenuAdapter2(Context context) {
        this(context, null);
    }

    public PlanMenuAdapter2(Context context, List<PlanMenuItemBean> items) {
        super(context, items);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.plan_course_order_item;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(int viewType, View itemView) {
        return new ItemViewHolder(itemView);
    }

    /**
     * Only stores the reference, so rows already on screen keep their old look until they are
     * rebound.
     */
    public void setPlayingItem(PlanMenuItemBean planMenuItemBean) {
        playingItem = planMenuItemBean;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public class ItemViewHolder extends BaseViewHolder<PlanMenuItemBean> {

        private View itemView;

        private TextView indexView;
        private SimpleDraweeView playingIcon;
        private TextView titleView;
        private LinearLayout singleTagLayout;
        private ImageView singleTagIcon;
        private TextView singleDurationView;
        private LinearLayout multiTagLayout;
        private ImageView multiTagIcon;
        private TextView multiCountView;
        private TextView progressView;

        private int position;
        private PlanMenuItemBean item;

        /**
         * Looks up all child views once per holder; bind then only updates them, so every bind
         * must reset anything a previous row may have changed.
         */
        public ItemViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            indexView = (TextView) findView(R.id.plan_menu_index);
            playingIcon = (SimpleDraweeView) findView(R.id.plan_menu_playing_icon);
            titleView = (TextView) findView(R.id.plan_menu_item_title);

            singleTagLayout = (LinearLayout) findView(R.id.plan_menu_tag_single);
            singleTagIcon = (ImageView) findView(R.id.plan_menu_tag_single_icon);
            singleDurationView = (TextView) findView(R.id.plan_menu_tag_single_duration);

            multiTagLayout = (LinearLayout) findView(R.id.plan_menu_tag_multi);
            multiTagIcon = (ImageView) findView(R.id.plan_menu_tag_multi_icon);
            multiCountView = (TextView) findView(R.id.plan_menu_tag_multi_count);

            progressView = (TextView) findView(R.id.plan_menu_item_progress);

            // The listener reads item and position when the click happens, so it always reports
            // the row this holder was last bound to, not the one it was created for.
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(item, position);
                    }
                }
            });
        }

        @Override
        public void bind(int position, PlanMenuItemBean item) {
            // A null item returns before anything is stored or changed, so the holder keeps
            // showing whatever row it displayed before being recycled.
            if (item == null) {
                return;
            }

            this.position = position;
            this.item = item;

            // Matching uses the bean's equals, so how PlanMenuItemBean defines equality decides
            // which row counts as playing.
            if (playingItem != null && playingItem.equals(item)) {
                indexView.setVisibility(View.GONE);
                playingIcon.setVisibility(View.VISIBLE);

                // If the icon already has a controller with a loaded animation, it is just
                // restarted; otherwise a Fresco controller is built from a res: URI whose path is
                // the drawable's resource id, with auto-play so the animation starts once loading
                // finishes. Reusing the controller avoids reloading the image on every bind.
                DraweeController ctrl = playingIcon.getController();
                if (ctrl != null && ctrl.getAnimatable() != null) {
                    ctrl.getAnimatable().start();
                } else {
                    Uri uri = (new Uri.Builder())
                            .scheme("res")
                            .path(String.valueOf(R.drawable.icon_plan_menu_audio_playing))
                            .build();
                    UiLog.logInfo("PlanMenuAdapter", " uri = " + uri.toString());
                    AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                            .setUri(uri)//设置uri
                            .setAutoPlayAnimations(true) //设置加载图片完成后是否直接进行播放
                            .build();//开始构建
                    playingIcon.setController(controller);
                }
                titleView.setTextColor(context.getResources().getColor(R.color.color_43b478));
            } else {
                playingIcon.setVisibility(View.GONE);
                // Holders are recycled, so a view that showed the playing row may now hold an
                // ordinary row; its running animation is stopped as well as hidden.
                DraweeController ctrl = playingIcon.getController();
                if (ctrl != null && ctrl.getAnimatable() != null) {
                    Animatable animatable = ctrl.getAnimatable();
                    if (animatable != null) {
                        animatable.stop();
                    }
                }
                indexView.setVisibility(View.VISIBLE);
                // Positions start at 0, so position 0 shows "1" and position 9 shows "10".
                indexView.setText(String.valueOf(position + 1));
                titleView.setTextColor(context.getResources().getColor(R.color.color_333333));
            }
            titleView.setText(item.getTitle());

            // Content type 2 shows the single tag with the video icon and a duration; 6 does the
            // same with the audio icon; 1 and 13 show the multi tag with the video or audio
            // collection icon and the sub-item count. Any other type hides both tags.
            switch (item.getContentType()) {
                case 2:
                    multiTagLayout.setVisibility(View.GONE);
                    singleTagLayout.setVisibility(View.VISIBLE);
                    singleTagIcon.setImageResource(R.drawable.icon_plan_menu_video);
                    // The duration is cast to int before formatting, so any fractional part is
                    // dropped.
                    singleDurationView.setText(TimeFormatUtil.formatDuration((int) item.getContentDuration()));
                    break;
                case 6:
                    multiTagLayout.setVisibility(View.GONE);
                    singleTagLayout.setVisibility(View.VISIBLE);
                    singleTagIcon.setImageResource(R.drawable.icon_plan_menu_audio);
                    singleDurationView.setText(TimeFormatUtil.formatDuration((int) item.getContentDuration()));
                    break;
                case 1:
                    singleTagLayout.setVisibility(View.GONE);
                    multiTagLayout.setVisibility(View.VISIBLE);
                    multiTagIcon.setImageResource(R.drawable.icon_plan_menu_video_collection);
                    multiCountView.setText(String.format(context.getResources().getString(R.string.new_plan_menu_total_count), String.valueOf(item.getSubCount())));
                    break;
                case 13:
                    singleTagLayout.setVisibility(View.GONE);
                    multiTagLayout.setVisibility(View.VISIBLE);
                    multiTagIcon.setImageResource(R.drawable.icon_plan_menu_audio_collection);
                    multiCountView.setText(String.format(context.getResources().getString(R.string.new_plan_menu_total_count), String.valueOf(item.getSubCount())));
                    break;
                default:
                    singleTagLayout.setVisibility(View.GONE);
                    multiTagLayout.setVisibility(View.GONE);
                    break;
            }

            // Status 1 means completed and shows the green completed text; otherwise the rate is
            // turned into a whole percentage by truncation, e.g. 0.456 becomes 45, and 0.009
            // becomes 0, which shows the not-started text.
            if (item.getStatus() == 1) {
                progressView.setText(R.string.new_plan_menu_completed);
                progressView.setTextColor(context.getResources().getColor(R.color.color_43b478));
            } else {
                int percent = (int) (item.getRate() * 100);
                if (percent == 0) {
                    progressView.setText(R.string.new_plan_menu_not_started);
                    progressView.setTextColor(context.getResources().getColor(R.color.color_999999));
                } else {
                    // The percentage number is formatted into the string resource and the "%" sign
                    // is appended after formatting, so 45 produces the resource text with "45"
                    // followed by "%".
                    progressView.setText(String.format(context.getResources().getString(R.string.new_plan_menu_study_progress), String.valueOf(percent)) + "%");
                    progressView.setTextColor(context.getResources().getColor(R.color.color_999999));
                }
            }

            // Backgrounds join the rows into one card: the last row gets the bottom shape, the
            // first gets the top shape, and the rest get the normal shape. With three rows,
            // positions 0, 1 and 2 get top, normal and bottom. A one-row list enters this first
            // branch, because position 0 is also the last position.
            if (position == getItemCount() - 1) {
                itemView.setBackgroundResource(R.drawable.bg_plan_menu_item_bottom);
                // A single row is fully rounded, unless the header's last-learn area is shown
                // above it; then only its bottom is rounded, so it attaches to the header.
                if (getItemCount() == 1) {
                    itemView.setBackgroundResource(R.drawable.bg_plan_menu_item_round);
                    if (CourseOrderHeader.lastLearnShown) {
                        itemView.setBackgroundResource(R.drawable.bg_plan_menu_item_bottom);
                    }
                }
            } else if (position == 0) {
                itemView.setBackgroundResource(R.drawable.bg_plan_menu_item_top);
                // When the header's last-learn area is shown, the first row is not the top of the
                // card, so it takes the plain middle shape.
                if (CourseOrderHeader.lastLearnShown) {
                    itemView.setBackgroundResource(R.drawable.bg_plan_menu_item_normal);
                }
            } else {
                itemView.setBackgroundResource(R.drawable.bg_plan_menu_item_normal);
            }
        }
    }

    /**
     * Callback for row taps; it receives the bound item and its adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(PlanMenuItemBean item, int position);
    }
}
