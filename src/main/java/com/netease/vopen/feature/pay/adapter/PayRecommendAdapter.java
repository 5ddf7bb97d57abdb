/*
 * Renders a mixed recommendation list in which each IRecommendBean's getTypeStyle value picks the
 * row kind: 211 a course card, 101 a ranked course line, 3 a module title and 4 a "more" row.
 * getItemViewType hands that value to RecyclerView, and onCreateViewHolder inflates the matching
 * layout. onBindViewHolder switches on the same value again to cast the holder and bean and fill
 * them. Course, ranked and more rows report taps with their adapter position; title rows get no
 * click handler. The constructor also reads dimensions and derives an item width and height from
 * the screen width.
 */
package com.netease.vopen.feature.pay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.vopen.R;
import com.netease.vopen.feature.pay.beans.IRecommendBean;
import com.netease.vopen.feature.pay.beans.PayRecContentBean;
import com.netease.vopen.feature.pay.beans.PayRecModuleBean;
import com.netease.vopen.feature.pay.view.CourseViewHolder;
import com.netease.vopen.util.device.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

public class PayRecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Indexed directly by the bean's rank, so ranks must lie in 0..2; rank 0 shows the first icon.
     */
    private int[] rankIcons = new int[]{R.drawable.icon_rank_one, R.drawable.icon_rank_two,
            R.drawable.icon_rank_three};
    private LayoutInflater inflater;
    private int coursePadding = 0;
    private int smallTextSize = 0;
    private int largeTextSize = 0;
    private int horizontalMargin = 0;
    private int itemWidth = 0;
    private int itemHeight = 0;
    /**
     * The same list object the constructor received; the adapter reads it in place and does not
     * copy it.
     */
    List<IRecommendBean> items;
    private OnItemClickListener listener;

    public PayRecommendAdapter(Context context, ArrayList<IRecommendBean> list) {
        items = list;
        inflater = LayoutInflater.from(context);
        coursePadding = context.getResources().getDimensionPixelSize(R.dimen.pay_course_padding);
        smallTextSize = context.getResources().getDimensionPixelSize(R.dimen.text_13);
        largeTextSize = context.getResources().getDimensionPixelSize(R.dimen.text_15);
        horizontalMargin = context.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
        // Two columns share the screen width left after a horizontal margin and a course padding
        // on each side. With a 1080 px screen, 32 px margins and 10 px padding this gives (1080 -
        // 64 - 20) / 2 = 498 px.
        itemWidth = (DeviceUtil.screenWidth - horizontalMargin - horizontalMargin - coursePadding - coursePadding) / 2;
        // The height is 60% of the width, so a width of 498 px gives (int) 298.8 = 298 px.
        itemHeight = (int) (itemWidth * 0.6f);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // These case values must match the ones onBindViewHolder switches on, because the holder
        // is cast there by the same number.
        switch (viewType) {
            case 211:
                return new CourseViewHolder(inflater.inflate(
                        R.layout.pay_course_item, parent, false));
            case 101:
                return new RankCourseHolder(inflater.inflate(R.layout.layout_pay_rank_course, parent, false));
            case 3:
                return new ModuleTitleHolder(inflater.inflate(R.layout.layout_pay_module_title, parent, false));
            case 4:
                return new ModuleMoreHolder(inflater.inflate(R.layout.layout_pay_module_more, parent, false));
            // Any other view type, including the 0 that getItemViewType returns for a missing
            // item, yields no holder.
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The switch below uses the bean's style, which must equal the view type this holder was
        // created for, or the casts fail.
        IRecommendBean item = items.get(position);
        switch (item.getTypeStyle()) {
            case 211:
                ((CourseViewHolder) holder).bindRecommend(position, (PayRecContentBean) item);
                // A new listener is attached on every bind and captures this position. It replaces
                // whatever an earlier bind of the recycled view set.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemClick(v, position);
                    }
                });
                break;
            case 101:
                RankCourseHolder rankHolder = (RankCourseHolder) holder;
                PayRecContentBean data = (PayRecContentBean) item;
                rankHolder.titleView.setText(data.getTitle());
                // Rank 2, the third icon, hides the divider; ranks 0 and 1 show it.
                int index = data.getRank();
                rankHolder.rankIcon.setImageResource(rankIcons[index]);
                if (index == 2) {
                    rankHolder.rankDivider.setVisibility(View.INVISIBLE);
                } else {
                    rankHolder.rankDivider.setVisibility(View.VISIBLE);
                }

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemClick(v, position);
                    }
                });
                break;
            case 4:
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemClick(v, position);
                    }
                });
                break;
            case 3:
                ModuleTitleHolder holderTitle = (ModuleTitleHolder) holder;
                PayRecModuleBean tData = (PayRecModuleBean) item;
                holderTitle.titleView.setText(tData.name);
                // Only the title at the very top of the list hides its divider; later module
                // titles show it.
                if (position <= 0) {
                    holderTitle.dividerView.setVisibility(View.GONE);
                } else {
                    holderTitle.dividerView.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null list, an empty list or a position past the end falls back to view type 0.
        if (items != null && !items.isEmpty() && position < items.size()) {
            IRecommendBean item = items.get(position);
            return item.getTypeStyle();
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    private class RankCourseHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView rankIcon;
        View rankDivider;

        RankCourseHolder(View v) {
            super(v);
            titleView = (TextView) v.findViewById(R.id.title_tv);
            rankIcon = (ImageView) v.findViewById(R.id.rank_index);
            rankDivider = v.findViewById(R.id.rank_divider);
        }
    }

    private class ModuleTitleHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        View dividerView;

        ModuleTitleHolder(View v) {
            super(v);
            titleView = (TextView) v.findViewById(R.id.title_tv);
            dividerView = v.findViewById(R.id.module_divider_view);
        }
    }

    private class ModuleMoreHolder extends RecyclerView.ViewHolder {

        /**
         * Holds no views. The row only acts as a click target, which onBindViewHolder sets up.
         */
        ModuleMoreHolder(View v) {
            super(v);
        }
    }
}
