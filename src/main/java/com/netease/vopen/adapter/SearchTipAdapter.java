/*
 * Shows search suggestions as a list with one text row for each ContentInfo, showing its title
 * formatted through StringUtils. The list given to the constructor is kept by reference, so later
 * changes to it show once the list view redraws. A null list counts as empty.
 */
package com.netease.vopen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.beans.ContentInfo;
import com.netease.vopen.util.text.StringUtils;

import java.util.List;

public class SearchTipAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<ContentInfo> items;

    public SearchTipAdapter(Context context, List<ContentInfo> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside the list.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A holder holding the title view is built only for a new row and stored as its tag, so
        // recycled rows skip the lookup.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_search_tip, parent, false);
            TipViewHolder viewHolder = new TipViewHolder();
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.title_tv);
            convertView.setTag(viewHolder);
        }

        TipViewHolder holder = (TipViewHolder) convertView.getTag();
        holder.titleView.setText(StringUtils.formatText(context, items.get(position).title));

        return convertView;
    }

    public class TipViewHolder {
        TextView titleView;
    }
}
