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
import java.util.HashMap;
import java.util.List;

/**
 * Grid of a module's courses (QualityCourseActivity): cover and title of each course. The list is
 * the caller's own, changed in place; refreshData() shows its current content.
 * The first generation's screens (HmAllCourseFragment) use the same class as a ListView's adapter: their courses are
 * the maps of util.DataCenter (util.Dict keys), handed in by setCourses, one index_list_item row each.
 */
public class CourseAdapter extends RecyclerView.Adapter<CourseAdapter.CourseHolder> implements ListAdapter {

    private final LayoutInflater inflater;
    private final List<QualityCourse> courses;

    public CourseAdapter(Context context, List<QualityCourse> courses) {
        this.inflater = LayoutInflater.from(context);
        this.courses = courses;
    }

    private List<HashMap<String, Object>> listCourses = new ArrayList<HashMap<String, Object>>();
    private final DataSetObservable listObservers = new DataSetObservable();
    private boolean adEnabled;

    /**
     * The first generation's list adapter; both callers pass false for the flag, which nothing here reads.
     */
    public CourseAdapter(Context context, boolean flag) {
        this(context, (List<QualityCourse>) null);
    }

    public void setCourses(List<HashMap<String, Object>> courses) {
        listCourses = courses == null ? new ArrayList<HashMap<String, Object>>() : courses;
        listObservers.notifyChanged();
    }

    /**
     * Whether the list takes feed-ad rows; the older ad SDK hands it none here (see com.netease.ad.AdItem).
     */
    public void setAdEnabled(boolean adEnabled) {
        this.adEnabled = adEnabled;
    }

    @Override
    public int getCount() {
        return listCourses.size();
    }

    @Override
    public Object getItem(int position) {
        return listCourses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : inflater.inflate(R.layout.index_list_item, parent, false);
        HashMap<String, Object> course = listCourses.get(position);
        ((TextView) row.findViewById(R.id.index_list_item_title)).setText(text(course, Dict.title));
        ((TextView) row.findViewById(R.id.index_list_item_type)).setText(text(course, Dict.type));
        ((TextView) row.findViewById(R.id.index_list_item_playcount)).setText(text(course, Dict.playcount));
        ((TextView) row.findViewById(R.id.index_list_item_updatedcount)).setText(text(course, Dict.updated_playcount));
        return row;
    }

    private static String text(HashMap<String, Object> course, String key) {
        Object value = course.get(key);
        return value == null ? "" : value.toString();
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean isEmpty() {
        return listCourses.isEmpty();
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        listObservers.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        listObservers.unregisterObserver(observer);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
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
