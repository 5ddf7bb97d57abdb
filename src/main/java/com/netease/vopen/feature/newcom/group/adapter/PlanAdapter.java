/*
 * Shows study plans as RecyclerView cards, each with an image, a title, a subtitle and up to two
 * tag chips, and opens the plan detail page when a card is tapped. setPlans copies the list, works
 * out one shared card width and refreshes the list. Each PlanViewHolder then applies that width,
 * builds the subtitle, and posts a task that adds the tags once the tag row has a measured width.
 * A tap sends a click report that carries the column and the page timestamp before it launches the
 * detail page.
 */
package com.netease.vopen.feature.newcom.group.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.vopen.R;
import com.netease.vopen.databinding.GroupHeaderPlanItemBinding;
import com.netease.vopen.feature.studycenter.beans.Knowledge;
import com.netease.vopen.feature.studycenter.beans.PlanBean;
import com.netease.vopen.util.IntentLauncher;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;
import com.netease.vopen.util.galaxy.bean.RCCBean;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.util.text.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class PlanAdapter extends RecyclerView.Adapter<PlanAdapter.PlanViewHolder> {

    /**
     * Holds this adapter's own list. setPlans copies the items in, so later changes to the
     * caller's list are not seen.
     */
    private final List<PlanBean> plans = new ArrayList<>();

    private final Context context;
    /**
     * The same value goes into the click report and into the GalaxyBean passed to the detail page.
     */
    private final String column;

    /**
     * Sent as the report's rid. It defaults to the time the adapter was created until
     * setPageTimestamp replaces it.
     */
    private long pageTimestamp = System.currentTimeMillis();

    private int itemWidth;

    public PlanAdapter(Context context, String column) {
        this.context = context;
        this.column = column;
    }

    /**
     * A null list is ignored, and the current items stay on screen.
     */
    public void setPlans(List<PlanBean> list) {
        if (null != list) {
            plans.clear();
            plans.addAll(list);

            // itemWidth is set only here. It is reset for a single-plan or empty list so the
            // layout's own width is used again.
            if (plans.size() > 1) {
                // Leaves 57dp of the screen uncovered so the next card shows at the edge. For
                // example, if 57dp is 171px on a 1080px-wide screen, each card is 909px wide.
                itemWidth = DeviceUtil.getDisplayWidth(context) - DeviceUtil.dpToPxApp(57);
            } else {
                itemWidth = 0;
            }

            notifyDataSetChanged();
        }
    }

    public void setPageTimestamp(long timestamp) {
        pageTimestamp = timestamp;
    }

    @NonNull
    @Override
    public PlanViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.group_header_plan_item, parent, false);
        return new PlanViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PlanViewHolder holder, int position) {
        holder.bind(plans.get(position), position);
    }

    @Override
    public int getItemCount() {
        return plans.size();
    }

    public class PlanViewHolder extends RecyclerView.ViewHolder {

        private GroupHeaderPlanItemBinding binding;

        private PlanBean plan;

        /**
         * The width from the inflated layout. bind restores it whenever itemWidth is 0.
         */
        private int layoutWidth;

        /**
         * The tag task this holder last posted. It is kept so the next bind can cancel it before
         * it runs.
         */
        private Runnable tagTask;

        public PlanViewHolder(@NonNull View itemView) {
            super(itemView);
            binding = DataBindingUtil.bind(itemView);
            // Read before any bind changes the params, so it keeps the layout file's own width.
            layoutWidth = binding.rootLayout.getLayoutParams().width;
            binding.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // plan is null when the holder was bound to a null item, and the tap is then
                    // ignored.
                    if (plan != null) {
                        reportClick(plan.planKey, getLayoutPosition());

                        GalaxyBean galaxy = GalaxyBean.obtain();
                        galaxy.column = column;
                        IntentLauncher.startStudyPlanDetail(context, plan.planKey, true, galaxy);
                    }
                }
            });
        }

        public void bind(PlanBean item, int pos) {
            // Holders are recycled between lists of different sizes. The width is therefore either
            // forced to itemWidth or put back to layoutWidth, and requestLayout is called only
            // when it changes.
            if (itemWidth > 0) {
                binding.rootLayout.getLayoutParams().width = itemWidth;
                binding.rootLayout.requestLayout();
            } else if (binding.rootLayout.getLayoutParams().width != layoutWidth) {
                binding.rootLayout.getLayoutParams().width = layoutWidth;
                binding.rootLayout.requestLayout();
            }

            plan = item;
            // plan is cleared first so a tap does nothing. The image, text and tags keep whatever
            // the previous item showed.
            if (item == null) return;

            ImageLoader.loadImage(binding.groupHeaderPlanItemIv, item.image);
            binding.groupHeaderPlanItemTitleTv.setText(item.name);

            StringBuilder builder = new StringBuilder();
            if (item.applicable != null) {
                // Uses at most the first two applicable entries, joined by the vertical-line
                // string. For example, ["A","B","C"] gives "A", the separator, then "B".
                for (int i = 0; i < 2 && i < item.applicable.size(); i++) {
                    if (i > 0) {
                        builder.append(context.getResources().getString(R.string.vopen_sc_vertical_line));
                    }
                    builder.append(item.applicable.get(i));
                }
            }

            // The dot separator is added only when an applicable entry came before it. A count of
            // 0 or less adds nothing.
            if (item.joinCount > 0) {
                if (item.applicable != null && item.applicable.size() > 0) {
                    builder.append(context.getResources().getString(R.string.vopen_sc_dot));
                }
                if (item.joinCount >= 10000) {
                    // Counts of 10000 or more are shown in units of 10000 with the 万 suffix. For
                    // example, 25000 gives 2.5, formatted by TextUtil.formatDecimalHalfUp. Smaller
                    // counts are shown as they are.
                    double wan = (double) item.joinCount / (double) 10000;
                    builder.append(TextUtil.formatDecimalHalfUp(wan));
                    builder.append("万");
                } else {
                    builder.append(item.joinCount);
                }
                builder.append("人在学");
            }

            binding.groupHeaderPlanItemSubtitleTv.setText(builder.toString());

            // Clears the old tags and cancels a task from an earlier bind that has not run yet.
            // Without this, a recycled row could get tags for the wrong plan.
            binding.groupHeaderPlanItemLl.removeAllViews();
            binding.groupHeaderPlanItemLl.removeCallbacks(tagTask);
            tagTask = new Runnable() {
                @Override
                public void run() {
                    if (item.knowledge != null) {
                        int tagWidth = 0;
                        // One tag may take the row's full width and two tags take half each. With
                        // an empty list, tagWidth stays 0 and the loop adds nothing.
                        if (item.knowledge.size() == 1)
                            tagWidth = binding.groupHeaderPlanItemLl.getWidth();
                        else if (item.knowledge.size() > 1)
                            tagWidth = binding.groupHeaderPlanItemLl.getWidth() / 2;

                        for (int i = 0; i < item.knowledge.size() && i < 2; i++) {
                            Knowledge knowledge = item.knowledge.get(i);
                            if (knowledge != null) {
                                View tagItem = LayoutInflater.from(context).inflate(R.layout.study_tag_item_view, binding.groupHeaderPlanItemLl, false);
                                TextView tagName = (TextView) tagItem.findViewById(R.id.tag_name);
                                if (tagWidth > 0)
                                    tagName.setMaxWidth(tagWidth);
                                tagName.setBackgroundResource(R.drawable.bg_round_ffe6e6eb_10);
                                tagName.setText(knowledge.word);
                                binding.groupHeaderPlanItemLl.addView(tagName);
                            }
                        }
                    }
                }
            };
            // Posting delays the task until after layout, so getWidth gives the measured width
            // rather than 0.
            binding.groupHeaderPlanItemLl.post(tagTask);

        }

        private void reportClick(String id, int position) {
            RCCBean rcc = new RCCBean();
            rcc.column = column;
            rcc.id = id;
            // The adapter position at the time of the tap.
            rcc.offset = "" + position;
            rcc.rid = "" + pageTimestamp;
            rcc.type = "253";

            rcc._pt = "小组列表页";
            rcc._pm = "学习计划";

            GalaxyReporter.reportRcc(rcc);
        }
    }
}
