/*
 * Adapts a list of ranks to a list view using the platform's single-line text row. Each row shows
 * its rank's user nick, or an empty string when the rank has no user. Recycled rows are reused and
 * only their text is reset.
 */
package com.netease.mint.platform.mvp.rankinfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.netease.mint.platform.data.bean.common.Rank;

import java.util.List;

/**
 * A rank list: one row a rank, showing its user's nick name.
 */
public class RankListAdapter extends BaseAdapter {
    private final Context context;
    private final List<Rank> ranks;

    public RankListAdapter(Context context, List<Rank> ranks) {
        this.context = context;
        this.ranks = ranks;
    }

    @Override
    public int getCount() {
        // The list is read directly on each call, so changes to it show after
        // notifyDataSetChanged.
        return ranks.size();
    }

    @Override
    public Object getItem(int position) {
        return ranks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // This platform layout's root is a TextView, which the cast below relies on; passing
            // false gives the row its layout params without attaching it.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        Rank rank = ranks.get(position);
        ((TextView) convertView).setText(rank.getUser() != null ? rank.getUser().getNick() : "");
        return convertView;
    }
}
