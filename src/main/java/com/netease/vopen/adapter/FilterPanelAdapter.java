/*
 * Shows course sort options as a list in which one index is highlighted. setSelectedIndex stores
 * the index and redraws, and getView gives that row white text on the selected background and
 * every other row black text on a transparent one.
 */
package com.netease.vopen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.beans.CourseSort;

import java.util.List;

public class FilterPanelAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<CourseSort> sorts;
    /**
     * Starts at 0, so the first option is highlighted until set; an index outside the list
     * highlights no row.
     */
    private int selectedIndex = 0;

    public FilterPanelAdapter(Context context, List<CourseSort> sorts) {
        super();
        this.context = context;
        this.sorts = sorts;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        return sorts == null ? 0 : sorts.size();
    }

    public CourseSort getSort(int position) {
        return sorts.get(position);
    }

    @Override
    public Object getItem(int arg0) {
        return getSort(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FilterViewHolder viewHolder;
        // A new row is inflated and its holder tagged only when no recycled view is given.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.filter_panel_item, parent, false);
            viewHolder = new FilterViewHolder();
            viewHolder.label = (TextView) convertView.findViewById(R.id.name_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (FilterViewHolder) convertView.getTag();
        }

        CourseSort sort = getSort(position);
        viewHolder.label.setText(sort.getShowName());
        // Both branches set color and background, since a recycled row may come from the
        // highlighted position.
        if (position == selectedIndex) {
            viewHolder.label.setTextColor(context.getResources().getColor(R.color.white));
            viewHolder.label.setBackgroundResource(R.drawable.filter_selected_bg);
        } else {
            viewHolder.label.setTextColor(context.getResources().getColor(R.color.black));
            viewHolder.label.setBackgroundResource(R.color.trans);
        }
        return convertView;
    }

    private class FilterViewHolder {
        TextView label;
    }
}
