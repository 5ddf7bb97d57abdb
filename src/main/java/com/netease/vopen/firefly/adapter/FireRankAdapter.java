/*
 * Fills a ListView with fire ranking rows. Each row is a FireRankItemView built in code rather
 * than inflated. Every getView call, for a fresh or a recycled view, hands it the rank at that
 * position through setData. A null list gives zero rows.
 */
package com.netease.vopen.firefly.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.netease.vopen.firefly.beans.FireRankInfo;
import com.netease.vopen.firefly.view.FireRankItemView;

import java.util.List;

public class FireRankAdapter extends BaseAdapter {

    private List<FireRankInfo> ranks;

    public FireRankAdapter(List<FireRankInfo> ranks) {
        this.ranks = ranks;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return ranks == null ? 0 : ranks.size();
    }

    @Override
    public Object getItem(int position) {
        return getRank(position);
    }

    public FireRankInfo getRank(int position) {
        return ranks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Built only for a fresh row; a recycled view is reused and just gets new data.
            convertView = new FireRankItemView(parent.getContext());
        }

        FireRankItemView view = (FireRankItemView) convertView;
        view.setData(getRank(position));

        return convertView;
    }
}
