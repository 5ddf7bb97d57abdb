/*
 * Shows course sort options as a plain list of labels, one row per entry, reusing recycled rows
 * through a holder kept in each row's tag.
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

public class SortAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<CourseSort> sorts;

    public SortAdapter(Context context, List<CourseSort> sorts) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.sorts = sorts;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SortViewHolder viewHolder;
        // Inflates and tags a holder only for new rows; recycled rows read their holder back from
        // the tag.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_hm_sort, parent, false);
            viewHolder = new SortViewHolder();
            viewHolder.label = (TextView) convertView.findViewById(R.id.text_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SortViewHolder) convertView.getTag();
        }

        CourseSort sort = getSort(position);
        // Labels show the sort's name field, while FilterPanelAdapter uses getShowName.
        viewHolder.label.setText(sort.name);
        return convertView;
    }

    private class SortViewHolder {
        TextView label;
    }

}
