/*
 * Backs a list view with study rank entries. It reuses or creates one rank item view per row and
 * binds the entry at that position to it.
 */
package com.netease.vopen.wminutes.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.netease.vopen.wminutes.beans.StudyRankInfo;
import com.netease.vopen.wminutes.widget2.StudyRankItemView;

import java.util.List;

public class StudyRankAdapter extends BaseAdapter {


    private Context context;
    private List<StudyRankInfo> rankList;


    public StudyRankAdapter(Context context, List<StudyRankInfo> rankList) {
        this.context = context;
        this.rankList = rankList;
    }


    @Override
    public int getCount() {
        // A null list is reported as empty, so the list view never asks for a row.
        return rankList == null ? 0 : rankList.size();
    }

    @Override
    public Object getItem(int position) {
        return getRankInfo(position);
    }

    /**
     * Indexes the list directly and relies on callers staying below getCount.
     */
    public StudyRankInfo getRankInfo(int position) {
        return rankList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast expects each recycled view to be a rank item view. A new one is built only when
        // none is offered.
        StudyRankItemView view = (StudyRankItemView) convertView;
        if (view == null) {
            view = new StudyRankItemView(context);
        }
        view.setData(getRankInfo(position));
        return view;
    }
}
