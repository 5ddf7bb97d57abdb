/*
 * Lists study plans, each row showing an icon, a name, a subtitle, a join check icon and a set of
 * knowledge tags. The subtitle is built from up to two applicable groups and a formatted learner
 * count. Click handlers are attached once per holder in its constructor. They read the plan and
 * position saved by the latest bind, so one holder reports whichever item it currently shows. The
 * check icon and the content area report through separate listener methods.
 */
package com.netease.vopen.feature.studycenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.common.baseptr.java.BaseRecyclerAdapter;
import com.netease.vopen.feature.studycenter.beans.Knowledge;
import com.netease.vopen.feature.studycenter.beans.PlanBean;
import com.netease.vopen.util.CollectionUtils2;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.util.text.TextUtil;

import java.util.List;

public class PlanAdapter2 extends BaseRecyclerAdapter<PlanBean> {

    public PlanAdapter2(Context context, List<PlanBean> dataList) {
        super(context, dataList);
    }

    /**
     * Public and possibly null. Both click handlers skip the call when it is unset.
     */
    public OnPlanActionListener clickListener;

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.study_plan_guide_item;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(int viewType, View itemView) {
        return new PlanViewHolder(itemView);
    }

    public void setClickListener(OnPlanActionListener listener) {
        this.clickListener = listener;
    }

    public class PlanViewHolder extends BaseViewHolder<PlanBean> {

        private SimpleDraweeView iconView;
        private TextView nameView;
        private TextView descView;
        private LinearLayout contentView;
        private LinearLayout knowledgeContainer;
        private ImageView checkView;

        /**
         * Written by each bind and read by the click handlers. A click before the first successful
         * bind would pass null and 0.
         */
        private PlanBean plan;
        private int position;

        public PlanViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.plan_icon_sdv);
            nameView = itemView.findViewById(R.id.plan_name_tv);
            descView = itemView.findViewById(R.id.plan_name_des);
            contentView = itemView.findViewById(R.id.item_content_view);
            knowledgeContainer = itemView.findViewById(R.id.plan_knowledge_container);
            checkView = itemView.findViewById(R.id.plan_check_iv);

            checkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        clickListener.onPlanCheckClick(plan, position);
                    }
                }
            });
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        clickListener.onPlanItemClick(plan, position);
                    }
                }
            });
        }

        @Override
        public void bind(int position, PlanBean plan) {
            if (plan == null) {
                return;
            }
            this.plan = plan;
            this.position = position;
            nameView.setText(plan.name);
            descView.setText(buildSubtitle(plan));
            ImageLoader.loadImage(iconView, plan.image);
            // Only a `joinStatus` of 1 shows the selected icon; any other value shows the
            // unselected one.
            if (plan.joinStatus == 1) {
                checkView.setImageResource(R.drawable.icon_guide_choose_select);
            } else {
                checkView.setImageResource(R.drawable.icon_guide_choose_unselect);
            }
            setKnowledgeTags(plan.knowledge);
        }

        // Up to two applicable groups, then the learner count
        private String buildSubtitle(PlanBean plan) {
            StringBuilder sb = new StringBuilder();
            if (!CollectionUtils2.isEmpty(plan.applicable)) {
                for (int i = 0; i < plan.applicable.size(); i++) {
                    // Item 0 is appended, then the separator string and item 1, and the loop stops
                    // at i == 2. For example, ["A", "B", "C"] yields A, the separator, then B.
                    if (i > 1) {
                        break;
                    }
                    if (i == 1) {
                        sb.append(context.getResources().getString(R.string.vopen_sc_vertical_line));
                    }
                    sb.append(plan.applicable.get(i));
                }
            }
            // The learner part is added only for a positive count. The dot separator goes before
            // it only when applicable groups were written.
            if (plan.joinCount > 0) {
                if (plan.applicable != null && plan.applicable.size() > 0) {
                    sb.append(context.getResources().getString(R.string.vopen_sc_dot));
                }
                // Counts of 10000 or more are divided by 10000 and formatted with
                // `formatDecimalHalfUp`, then get the unit suffix. For example, 12345 becomes
                // 1.2345 before formatting, while 9999 is shown as "9999" unchanged.
                double count = plan.joinCount >= 10000 ? plan.joinCount / 10000.0 : plan.joinCount;
                String countStr = plan.joinCount >= 10000 ? TextUtil.formatDecimalHalfUp(count) + "万" : String.valueOf(plan.joinCount);
                sb.append(countStr);
                sb.append("人在学");
            }
            return sb.toString();
        }

        private void setKnowledgeTags(List<Knowledge> knowledges) {
            // Old tags are removed first so a recycled row does not pile up tags from earlier
            // items. A null or empty list leaves the container empty.
            knowledgeContainer.removeAllViews();
            if (CollectionUtils2.isEmpty(knowledges)) {
                return;
            }
            for (Knowledge knowledge : knowledges) {
                // One tag view is inflated per knowledge entry, and its word is shown in the
                // `tag_name` text view.
                View root = LayoutInflater.from(context).inflate(R.layout.study_tag_item_view, knowledgeContainer, false);
                TextView tagView = root.findViewById(R.id.tag_name);
                tagView.setText(knowledge.word);
                knowledgeContainer.addView(tagView);
            }
        }
    }

    /**
     * Callbacks for the two clickable parts of a plan row. Both receive the plan and position
     * saved by the latest bind.
     */
    public interface OnPlanActionListener {
        void onPlanItemClick(PlanBean plan, int position);

        void onPlanCheckClick(PlanBean plan, int position);
    }
}
