package com.netease.vopen.wminutes.widget.stickygrid;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Adapter of a grid whose items are shown in groups under a header: items with the same group id
 * share one header view.
 */
public interface StickyGridGroup extends ListAdapter {

    long getGroupId(int position);

    View getHeaderView(int position, View convertView, ViewGroup parent);
}
