/*
 * Lists the names of one of three filters, chosen by kind: 1 gives tag names, 2 gives source
 * names, and any other value gives sort options. The selected row is read from the fragment's
 * current index on every getView, so calling notifyDataSetChanged after an index changes is enough
 * to move the mark.
 */
package com.netease.vopen.frag;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.netease.vopen.R;

/**
 * One filter of HmAllCourseFragment (1 tag, 2 source, 3 sort): its names, the chosen one marked selected.
 */
class FilterAdapter extends BaseAdapter {

    final HmAllCourseFragment fragment;
    final int kind;

    FilterAdapter(HmAllCourseFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    private String[] names() {
        return kind == 1 ? HmAllCourseFragment.filterTags
                : kind == 2 ? HmAllCourseFragment.filterSources : HmAllCourseFragment.sortOptions;
    }

    private int selectedIndex() {
        return kind == 1 ? fragment.tagIndex : kind == 2 ? fragment.sourceIndex : fragment.sortIndex;
    }

    @Override
    public int getCount() {
        // A null name array gives an empty list instead of a crash, so getItem and getView are
        // never asked for a row.
        return names() == null ? 0 : names().length;
    }

    @Override
    public Object getItem(int position) {
        return names()[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_panel_item, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.name_tv);
        name.setText(names()[position]);
        // setSelected runs for every row, so recycled views lose an old mark. For example, with
        // kind 2 and sourceIndex 1, only row 1 is drawn selected.
        name.setSelected(position == selectedIndex());
        return convertView;
    }
}
