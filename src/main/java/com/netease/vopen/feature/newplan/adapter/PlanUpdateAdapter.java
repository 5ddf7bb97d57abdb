/*
 * Lists the changes in an updated plan as rows of three kinds, chosen from each
 * IPlanUpdateInfoBean's item type: -1 a separator line, 1 a simple title plus raw count, and 0 a
 * title plus a formatted count message. getItemViewType turns item types into view types, and
 * getItemLayoutId and createViewHolder must map those same keys to a matching layout and holder.
 * Both text rows color added content green and removed content red. The detailed row also limits
 * the title's width after layout, so the count text stays visible beside it.
 */
package com.netease.vopen.feature.newplan.adapter;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.vopen.R;
import com.netease.vopen.common.baseptr.java.BaseRecyclerAdapter;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.feature.newplan.beans.IPlanUpdateInfoBean;
import com.netease.vopen.util.device.DeviceUtil;

import java.util.List;

/**
 * Explanation：计划版本更新 Adapter
 */
public class PlanUpdateAdapter extends BaseRecyclerAdapter<IPlanUpdateInfoBean> {

    /**
     * Log tag used when reporting the measured widths in the detailed rows.
     */
    private static final String TAG = PlanUpdateAdapter.class.getSimpleName();

    public PlanUpdateAdapter(Context context) {
        this(context, null);
    }

    public PlanUpdateAdapter(Context context, List<IPlanUpdateInfoBean> items) {
        super(context, items);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        // View type -1 gets the separator layout and 1 gets the simple layout. 0 and every other
        // value get the detailed layout, matching the holder choices in createViewHolder.
        switch (viewType) {
            case -1:
                return R.layout.frag_plan_update_plan_item_line;
            case 1:
                return R.layout.frag_plan_update_plan_item_2;
            case 0:
            default:
                return R.layout.frag_plan_update_plan_item;
        }
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(int viewType, View itemView) {
        // Must use the same keys as getItemLayoutId, or a holder would look up ids that its
        // inflated layout does not contain.
        switch (viewType) {
            case -1:
                return new LineViewHolder(itemView);
            case 1:
                return new PlanUpdateSimpleViewHolder(itemView);
            case 0:
            default:
                return new PlanUpdateViewHolder(itemView);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // getItem is used without a null check, so every position must hold an item. Item types
        // outside -1, 0 and 1 fall back to the base class's view type, and both switches treat
        // that as the detailed row unless it equals -1 or 1.
        IPlanUpdateInfoBean item = getItem(position);
        switch (item.getItemType()) {
            case -1:
                return -1;
            case 1:
                return 1;
            case 0:
                return 0;
            default:
                return super.getItemViewType(position);
        }
    }

    /**
     * Measuring with UNSPECIFIED specs gives the view's natural content width, ignoring any limit
     * the parent would impose. That is the room the count text needs.
     */
    public int measureWidth(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredWidth();
    }

    public class PlanUpdateViewHolder extends BaseViewHolder<IPlanUpdateInfoBean> {

        private View itemView;

        private TextView titleView;
        private TextView countView;

        private int position;
        private IPlanUpdateInfoBean item;

        public PlanUpdateViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            titleView = (TextView) findView(R.id.plan_update_title);
            countView = (TextView) findView(R.id.plan_update_count);
        }

        @Override
        public void bind(int position, IPlanUpdateInfoBean item) {
            if (item == null) {
                return;
            }

            this.position = position;
            this.item = item;

            // The increase and decrease branches differ only in the count string resource and the
            // color, green for increase and red for decrease.
            if (item.isIncrease()) {
                titleView.setText(item.getTitle());

                if (item.hasSubContent()) {
                    countView.setVisibility(View.VISIBLE);
                    countView.setText(String.format(context.getResources().getString(R.string.new_plan_update_increase_count), String.valueOf(item.getCount())));
                    countView.setTextColor(context.getResources().getColor(R.color.color_43b478));

                    // Posting defers the work until the row has been laid out, so
                    // itemView.getWidth() reflects the real width. The title may use the row width
                    // minus the count's natural width minus 10dp; e.g. a 1080px row, a 200px count
                    // and 10dp equal to 30px leave 850px.
                    itemView.post(new Runnable() {
                        @Override
                        public void run() {

                            int countTvWidth = measureWidth(countView);
                            int rootViewWidth = itemView.getWidth();
                            int maxWidth = rootViewWidth - countTvWidth - DeviceUtil.dpToPx(context, 10);

                            UiLog.logInfo(TAG, " Increase countTvWidth = " + countTvWidth
                                    + " rootViewWidth = " + rootViewWidth
                                    + " maxWidth = " + maxWidth);
                            titleView.setMaxWidth(maxWidth);
                        }
                    });
                } else {
                    // A recycled holder may carry a width limit from a row that had a count, so
                    // the limit is lifted and the width set back to wrap_content. The cast
                    // requires the title's parent to be a RelativeLayout.
                    countView.setVisibility(View.GONE);
                    titleView.setMaxWidth(Integer.MAX_VALUE);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
                    params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    titleView.setLayoutParams(params);
                }
            } else {
                titleView.setText(item.getTitle());
                if (item.hasSubContent()) {
                    countView.setVisibility(View.VISIBLE);
                    countView.setText(String.format(context.getResources().getString(R.string.new_plan_update_decrease_count), String.valueOf(item.getCount())));
                    countView.setTextColor(context.getResources().getColor(R.color.color_ee1a1a));

                    // Same deferred width limit as the increase branch, applied after layout so
                    // the red decrease count keeps its space.
                    itemView.post(new Runnable() {
                        @Override
                        public void run() {

                            int countTvWidth = measureWidth(countView);
                            int rootViewWidth = itemView.getWidth();
                            int maxWidth = rootViewWidth - countTvWidth - DeviceUtil.dpToPx(context, 10);

                            UiLog.logInfo(TAG, " Decrease countTvWidth = " + countTvWidth
                                    + " rootViewWidth = " + rootViewWidth
                                    + " maxWidth = " + maxWidth);
                            titleView.setMaxWidth(maxWidth);
                        }
                    });
                } else {
                    // Resets the width limit that a recycled holder may have kept from an earlier
                    // row with a count.
                    countView.setVisibility(View.GONE);
                    titleView.setMaxWidth(Integer.MAX_VALUE);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
                    params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    titleView.setLayoutParams(params);
                }
            }
        }
    }

    /**
     * Holder for view type 1: shows the title and the bare count number colored by direction, with
     * no width adjustment and no hidden count.
     */
    public class PlanUpdateSimpleViewHolder extends BaseViewHolder<IPlanUpdateInfoBean> {

        private TextView titleView;
        private TextView countView;

        private int position;
        private IPlanUpdateInfoBean item;

        public PlanUpdateSimpleViewHolder(View itemView) {
            super(itemView);

            titleView = (TextView) findView(R.id.plan_update_title);
            countView = (TextView) findView(R.id.plan_update_count);
        }

        @Override
        public void bind(int position, IPlanUpdateInfoBean item) {
            if (item == null) {
                return;
            }

            this.position = position;
            this.item = item;

            if (item.isIncrease()) {
                titleView.setText(item.getTitle());
                countView.setText(String.valueOf(item.getCount()));
                countView.setTextColor(context.getResources().getColor(R.color.color_43b478));
            } else {
                titleView.setText(item.getTitle());
                countView.setText(String.valueOf(item.getCount()));
                countView.setTextColor(context.getResources().getColor(R.color.color_ee1a1a));
            }
        }
    }

    /**
     * Holder for view type -1: the separator layout is static, so bind has nothing to fill in.
     */
    public class LineViewHolder extends BaseViewHolder<IPlanUpdateInfoBean> {

        public LineViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(int position, IPlanUpdateInfoBean item) {

        }
    }
}
