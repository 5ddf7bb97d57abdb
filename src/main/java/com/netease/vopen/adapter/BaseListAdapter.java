/*
 * Keeps the rows in one list. clear and addAll change that list and redraw the view, and each
 * row's id is its position.
 */
package com.netease.vopen.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over a list of items; subclasses bind the rows in getView.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected final List<T> items = new ArrayList<>();

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void addAll(List<T> list) {
        // A null list adds nothing, but the view is still told the data changed.
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }
}
