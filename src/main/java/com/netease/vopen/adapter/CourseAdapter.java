package com.netease.vopen.adapter;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.beans.QualityCourse;
import com.netease.vopen.util.Dict;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Grid of a module's courses (QualityCourseActivity): cover and title of each course. The list is
 * the caller's own, changed in place; refreshData() shows its current content.
 * The first generation's pages set it on a ListView instead (CourseAdapter(Context, boolean) and
 * setCourses, the courses as util/DataCenter's maps): for them it is a ListAdapter of the same rows.
 */
public class CourseAdapter extends RecyclerView.Adapter<CourseAdapter.CourseHolder> implements ListAdapter {

    private final LayoutInflater inflater;
    private final List<QualityCourse> courses;
    /** The older list's courses, maps of Dict.title and Dict.imgpath. */
    private List<Map<String, Object>> courseMaps = new ArrayList<Map<String, Object>>();
    private final DataSetObservable listObservers = new DataSetObservable();

    public CourseAdapter(Context context, List<QualityCourse> courses) {
        this.inflater = LayoutInflater.from(context);
        this.courses = courses;
    }

    private boolean adEnabled;

    /** adEnabled: whether the list shows its feed ad row; no ad is handed to a list here (com.netease.ad stand-in). */
    public CourseAdapter(Context context, boolean adEnabled) {
        this.inflater = LayoutInflater.from(context);
        this.courses = null;
    }

    /** Whether the list takes feed-ad rows; the older ad SDK hands it none here (see com.netease.ad.AdItem). */
    public void setAdEnabled(boolean adEnabled) {
        this.adEnabled = adEnabled;
    }

    /** The older list's courses (null is none); the ListView shows them anew. */
    public void setCourses(List courses) {
        courseMaps = courses == null ? new ArrayList<Map<String, Object>>() : courses;
        listObservers.notifyChanged();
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

    @Override
    public int getCount() {
        return courseMaps.size();
    }

    @Override
    public Object getItem(int position) {
        return courseMaps.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CourseHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_course, parent, false);
            holder = new CourseHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CourseHolder) convertView.getTag();
        }
        Map<String, Object> course = courseMaps.get(position);
        holder.image.setImageURI(String.valueOf(course.get(Dict.imgpath)));
        holder.title.setText(String.valueOf(course.get(Dict.title)));
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean isEmpty() {
        return courseMaps.isEmpty();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        listObservers.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        listObservers.unregisterObserver(observer);
    }
}
