/*
 * Shows a course list preceded by two fixed placeholder rows, so the row count is the list size
 * plus two. getItemViewType gives positions 0 and 1 the empty type 0x1 and every later position
 * the course type 0x2. Course rows are drawn by CourseViewHolder from items shifted back by two.
 * Their click listener reports that shifted data index rather than the adapter position.
 */
package com.netease.vopen.feature.pay.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.vopen.R;
import com.netease.vopen.feature.pay.beans.CourseInfoBean;
import com.netease.vopen.feature.pay.view.CourseViewHolder;

import java.util.ArrayList;

public class SubCourseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<CourseInfoBean> items;
    private OnItemClickListener listener;

    public SubCourseAdapter(Context context, ArrayList<CourseInfoBean> data) {
        this.context = context;
        items = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Placeholder rows get no click listener, and onBindViewHolder skips them.
        if (viewType == 0x1) {
            View view = View.inflate(parent.getContext(), R.layout.empty_sub_course_layout, null);
            return new EmptyCourseHolder(view);
        } else {
            View view = View.inflate(parent.getContext(), R.layout.pay_course_item, null);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(v, (int) v.getTag());
                    }
                }
            });
            return new CourseViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CourseViewHolder) {
            // the first two positions are placeholder rows
            int pos = position - 2;
            // The tag holds the data index. With three courses there are five rows, and position 4
            // tags and binds items.get(2).
            holder.itemView.setTag(pos);
            ((CourseViewHolder) holder).bindTo((CourseViewHolder) holder, pos, items.get(pos));
        }
    }

    @Override
    public int getItemCount() {
        // An empty course list still yields the two placeholder rows.
        return items.size() + 2;
    }

    class EmptyCourseHolder extends RecyclerView.ViewHolder {

        public EmptyCourseHolder(View v) {
            super(v);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0 || position == 1) {
            return 0x1;
        }
        return 0x2;
    }
}
