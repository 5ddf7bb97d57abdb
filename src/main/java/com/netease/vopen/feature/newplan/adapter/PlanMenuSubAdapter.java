/*
 * Renders the entries of a sub-list inside a plan menu entry, each inflated from
 * plan_course_order_sub_item and filled by SubItemViewHolder from a PlanMenuSubItemBean. A row
 * counts as playing when its plid and rid both match the adapter's plid and rid strings; it then
 * shows an animated icon instead of its 1-based number and a green title. Progress text follows
 * the same status and rate rules as the main menu rows. Setting plid or rid does not rebind
 * anything, so visible rows change only when bound again, and taps reach OnSubItemClickListener
 * with the bound item only.
 */
package com.netease.vopen.feature.newplan.adapter;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.common.baseptr.java.BaseRecyclerAdapter;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.feature.newplan.beans.PlanMenuSubItemBean;

import java.util.List;

/**
 * Explanation：计划目录内子列表 Adapter
 */
public class PlanMenuSubAdapter extends BaseRecyclerAdapter<PlanMenuSubItemBean> {

    private OnSubItemClickListener onSubItemClickListener;
    /**
     * Together with rid, identifies the sub-item currently playing; both are compared with
     * TextUtils.equals in bind.
     */
    private String plid;
    private String rid;
    private boolean highlightEnabled;
    // 默认为1
    private int initialIndex = 1;

    public PlanMenuSubAdapter(Context context) {
        this(context, null);
    }

    public PlanMenuSubAdapter(Context context, List<PlanMenuSubItemBean> items) {
        super(context, items);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.plan_course_order_sub_item;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(int viewType, View itemView) {
        return new SubItemViewHolder(itemView);
    }

    public void setPlid(String plid) {
        this.plid = plid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public void setInitialIndex(int initialIndex) {
        this.initialIndex = initialIndex;
    }

    public void setHighlightEnabled(boolean highlightEnabled) {
        this.highlightEnabled = highlightEnabled;
    }

    public void setOnSubItemClickListener(OnSubItemClickListener onSubItemClickListener) {
        this.onSubItemClickListener = onSubItemClickListener;
    }

    public class SubItemViewHolder extends BaseViewHolder<PlanMenuSubItemBean> {

        private View itemView;

        private TextView indexView;
        private SimpleDraweeView playingIcon;
        private TextView titleView;
        private TextView progressView;

        private int position;
        private PlanMenuSubItemBean item;

        public SubItemViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            indexView = (TextView) findView(R.id.plan_menu_sub_index);
            playingIcon = (SimpleDraweeView) findView(R.id.plan_menu_sub_playing_icon);
            titleView = (TextView) findView(R.id.plan_menu_sub_item_title);

            progressView = (TextView) findView(R.id.plan_menu_sub_item_progress);

            // The click handler reads the item field at tap time, so it reports the last bound
            // item; no position is passed on.
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onSubItemClickListener != null) {
                        onSubItemClickListener.onSubItemClick(item);
                    }
                }
            });
        }

        @Override
        public void bind(int position, PlanMenuSubItemBean item) {
            // A null item leaves the recycled views showing their previous content.
            if (item == null) {
                return;
            }

            this.position = position;
            this.item = item;

            // Both ids must match. TextUtils.equals treats two nulls as equal, so an item with
            // null plid and rid matches while the adapter's ids are still unset.
            if (TextUtils.equals(item.getPlid(), plid) && TextUtils.equals(item.getRid(), rid)) {
                indexView.setVisibility(View.GONE);
                playingIcon.setVisibility(View.VISIBLE);

                // An already loaded animation is restarted; otherwise a new Fresco controller
                // loads the drawable through a res: URI built from its resource id and auto-plays
                // it once loaded.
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
                // Recycled holders may still be running the animation from a previously playing
                // row, so it is stopped here.
                DraweeController ctrl = playingIcon.getController();
                if (ctrl != null && ctrl.getAnimatable() != null) {
                    Animatable animatable = ctrl.getAnimatable();
                    if (animatable != null) {
                        animatable.stop();
                    }
                }
                indexView.setVisibility(View.VISIBLE);
                indexView.setText(String.valueOf(position + 1));
                titleView.setTextColor(context.getResources().getColor(R.color.color_333333));
            }
            titleView.setText(item.getTitle());

            // Status 1 shows the green completed label. Otherwise the rate is scaled and
            // truncated, e.g. 0.5 gives 50, and a result of 0 shows the not-started label.
            if (item.getStatus() == 1) {
                progressView.setText(R.string.new_plan_menu_completed);
                progressView.setTextColor(context.getResources().getColor(R.color.color_43b478));
            } else {
                int percent = (int) (item.getRate() * 100);
                if (percent == 0) {
                    progressView.setText(R.string.new_plan_menu_not_started);
                    progressView.setTextColor(context.getResources().getColor(R.color.color_999999));
                } else {
                    // Unlike the main menu adapter, the "%" is joined to the number before
                    // formatting, so 50 is passed as "50%" into the string resource.
                    progressView.setText(String.format(context.getResources().getString(R.string.new_plan_menu_study_progress), String.valueOf(percent) + "%"));
                    progressView.setTextColor(context.getResources().getColor(R.color.color_999999));
                }
            }
        }
    }

    public interface OnSubItemClickListener {
        void onSubItemClick(PlanMenuSubItemBean item);
    }
}
