/*
 * Shows a list of CourseInfoBean entries as CourseViewHolder rows inflated from pay_course_item,
 * and leaves all per-row drawing to CourseViewHolder.bindTo. Each bind stores the row position as
 * the item view's tag. The single click listener set when a holder is created reads that tag back
 * to tell OnCourseClickListener which course was tapped. Data arrives either through the
 * two-argument constructor or later through setCourses, which swaps the list and redraws every
 * row.
 */
package com.netease.vopen.feature.pay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.vopen.R;
import com.netease.vopen.feature.pay.beans.CourseInfoBean;
import com.netease.vopen.feature.pay.view.CourseViewHolder;
import com.netease.vopen.util.device.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

public class CourseListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<CourseInfoBean> courses;

    private LayoutInflater inflater;

    private int padding = 0;

    private int smallTextSize = 0;

    private int normalTextSize = 0;

    private int horizontalMargin = 0;

    private int itemWidth = 0;

    private int itemHeight = 0;

    public CourseListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        courses = new ArrayList<>();
        padding = context.getResources().getDimensionPixelSize(R.dimen.pay_course_padding);
        smallTextSize = context.getResources().getDimensionPixelSize(R.dimen.text_13);
        normalTextSize = context.getResources().getDimensionPixelSize(R.dimen.text_15);
        horizontalMargin = context.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);

        // Half of the screen width that is left after removing two horizontal margins and two
        // paddings. For example, a width of 1080 with margin 32 and padding 12 gives (1080 - 64 -
        // 24) / 2 = 496.
        itemWidth = (DeviceUtil.screenWidth - horizontalMargin * 2 - padding * 2) / 2;
        // The height keeps a 1.78 width-to-height ratio and is truncated: 496 / 1.78 is about
        // 278.65, which is stored as 278.
        itemHeight = (int) (itemWidth / 1.78f);
    }

    public CourseListAdapter(Context context, List<CourseInfoBean> courses) {
        inflater = LayoutInflater.from(context);
        this.courses = courses;
        padding = context.getResources().getDimensionPixelSize(R.dimen.pay_course_padding);
        smallTextSize = context.getResources().getDimensionPixelSize(R.dimen.text_13);
        normalTextSize = context.getResources().getDimensionPixelSize(R.dimen.text_15);
        horizontalMargin = context.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);

        itemWidth = (DeviceUtil.screenWidth - horizontalMargin * 2 - padding * 2) / 2;
        itemHeight = (int) (itemWidth / 1.78f);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        RecyclerView.ViewHolder holder = new CourseViewHolder(inflater.inflate(R.layout.pay_course_item, viewGroup, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, (Integer) v.getTag());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        viewHolder.itemView.setTag(position);
        CourseViewHolder holder = (CourseViewHolder) viewHolder;
        holder.bindTo((CourseViewHolder) viewHolder, position, courses.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty; it can reach this field through the second constructor or
        // through setCourses(null).
        return courses == null ? 0 : courses.size();
    }

    public void setCourses(List<CourseInfoBean> courses) {
        // When a different list is supplied, the old one is emptied in place before being dropped,
        // so any other code still holding it sees it empty. Passing the same list skips the clear,
        // so its contents survive.
        if (this.courses != null && this.courses != courses) {
            this.courses.clear();
        }
        this.courses = courses;
        notifyDataSetChanged();
    }

    public interface OnCourseClickListener {
        void onItemClick(View v, int position);
    }

    private OnCourseClickListener onItemClickListener;

    public void setOnItemClickListener(OnCourseClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

}
