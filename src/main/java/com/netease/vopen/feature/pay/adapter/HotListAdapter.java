/*
 * Lists CourseInfoBean items as rows inflated from pay_hot_list_item and drawn by
 * HotCourseHolder.bind, which receives both the item and its position. Each row view is tagged
 * with its position at bind time. The click listener attached when the row is created forwards
 * that tag to OnHotItemClickListener.
 */
package com.netease.vopen.feature.pay.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.vopen.R;
import com.netease.vopen.feature.pay.beans.CourseInfoBean;
import com.netease.vopen.feature.pay.view.HotCourseHolder;

import java.util.List;

public class HotListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<CourseInfoBean> items;

    public HotListAdapter(List<CourseInfoBean> items) {
        this.items = items;
    }

    @Override
    public HotCourseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.pay_hot_list_item, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, (int) v.getTag());
                }
            }
        });
        return new HotCourseHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        holder.itemView.setTag(position);
        ((HotCourseHolder) holder).bind(items.get(position), position);
    }

    @Override
    public int getItemCount() {
        // The list given to the constructor is used directly and must not be null, because its
        // size is read without a check.
        return items.size();
    }

    public interface OnHotItemClickListener {
        void onItemClick(View v, int position);
    }

    private OnHotItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnHotItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

}
