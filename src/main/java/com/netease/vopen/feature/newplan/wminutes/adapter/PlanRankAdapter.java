/*
 * ListView adapter over a list of rank entries, drawing each row as a StudyRankItemView filled
 * from the entry at that position. A null list counts as empty, and getItemId returns the position
 * itself.
 */
package com.netease.vopen.feature.newplan.wminutes.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.netease.vopen.feature.newplan.beans.PlanRankInfo;
import com.netease.vopen.feature.newplan.ui.view.StudyRankItemView;

import java.util.List;

public class PlanRankAdapter extends BaseAdapter {

    private Context context;
    private List<PlanRankInfo> rankInfos;

    @Override
    public Object getItem(int position) {
        return getRankInfo(position);
    }

    public PlanRankAdapter(Context context, List<PlanRankInfo> rankInfos) {
        this.context = context;
        this.rankInfos = rankInfos;
    }

    @Override
    public int getCount() {
        return rankInfos == null ? 0 : rankInfos.size();
    }

    public PlanRankInfo getRankInfo(int position){
        return rankInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Creates a new row only when no recycled view is offered. The cast assumes every recycled
        // view came from this adapter.
        if (convertView == null){
            convertView = new StudyRankItemView(context);
        }
        ((StudyRankItemView)convertView).setData(getRankInfo(position));
        return convertView;
    }
}
