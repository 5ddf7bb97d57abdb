package com.netease.vopen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.beans.QualityCourse;

import java.util.List;

/**
 * Grid of a module's courses (QualityCourseActivity): cover and title of each course. The list is
 * the caller's own, changed in place; refreshData() shows its current content.
 */
public class CourseAdapter extends RecyclerView.Adapter<CourseAdapter.CourseHolder> {

    private final LayoutInflater inflater;
    private final List<QualityCourse> courses;

    public CourseAdapter(Context context, List<QualityCourse> courses) {
        this.inflater = LayoutInflater.from(context);
        this.courses = courses;
    }

    public void refreshData() {
        notifyDataSetChanged();
    }

    @Override
    public CourseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CourseHolder(inflater.inflate(R.layout.list_item_course, parent, false));
    }

    @Override
    public void onBindViewHolder(CourseHolder holder, int position) {
        QualityCourse course = courses.get(position);
        holder.image.setImageURI(course.imgUrl);
        holder.title.setText(course.title);
    }

    @Override
    public int getItemCount() {
        return courses == null ? 0 : courses.size();
    }

    static class CourseHolder extends RecyclerView.ViewHolder {
        final SimpleDraweeView image;
        final TextView title;

        CourseHolder(View view) {
            super(view);
            image = view.findViewById(R.id.primary_iv);
            title = view.findViewById(R.id.title_tv);
        }
    }
}
