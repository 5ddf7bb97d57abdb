/*
 * Lists a teacher's courses in rows that TeacherCourseHolder builds from one layout. Each row's
 * view is tagged with its position when bound. The click listener, made once per view in
 * createItemView, passes that tagged position to the registered OnItemClickListener and does
 * nothing if none is set.
 */
package com.netease.vopen.feature.pay.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.vopen.R;
import com.netease.vopen.feature.pay.beans.CourseInfoBean;
import com.netease.vopen.feature.pay.view.TeacherCourseHolder;

import java.util.List;

public class TeacherColumnAdapter extends RecyclerView.Adapter {

    private List<CourseInfoBean> items;
    private OnItemClickListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemView((TeacherCourseHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemView(parent, viewType);
    }

    public TeacherColumnAdapter(List<CourseInfoBean> list) {
        items = list;
    }

    public TeacherCourseHolder createItemView(ViewGroup parent, final int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.pay_teacher_column_item, null);
        // Reading the tag at click time rather than capturing a value keeps recycled views
        // reporting the row they currently show.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, (int) v.getTag());
                }
            }
        });
        return new TeacherCourseHolder(view);
    }

    public void bindItemView(TeacherCourseHolder holder, int position) {
        holder.itemView.setTag(position);
        holder.bind(items.get(position), position);
    }

    @Override
    public int getItemCount() {
        // Counts the list passed to the constructor, which must be non-null here.
        return items.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }
}
