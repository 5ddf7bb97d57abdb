/*
 * Backs a horizontal row of medal group titles in a RecyclerView. bindTitleHolder writes each
 * title's name, colours the title at selectedIndex differently from the rest, and stores the
 * position in the view's tag. TitleClickListener reads that tag and passes it to the registered
 * OnTitleClickListener. Widths come from titleWidth when a holder is created, so setTitleWidth and
 * setGroups should be called before the list is first laid out, and setSelectedIndex takes effect
 * only when titles are rebound.
 */
package com.netease.vopen.medal.ui.medalwall;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.medal.beans.MedalGroupBean;

import java.util.ArrayList;

public class MedalTitleAdapter extends RecyclerView.Adapter {

    private ArrayList<MedalGroupBean> groups;

    /**
     * Defaults to 0, so the first title is highlighted until another index is set.
     */
    private int selectedIndex = 0;

    /**
     * Zero leaves each title at its inflated layout width.
     */
    private int titleWidth;

    public static interface OnTitleClickListener {
        public void onTitleClick(View view, int index);
    }

    /**
     * Package-private so TitleClickListener can read it on each click.
     */
    OnTitleClickListener listener;


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TitleHolder titleHolder = (TitleHolder)holder;
        bindTitleHolder(titleHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTitleHolder(parent, viewType);
    }

    public TitleHolder createTitleHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.medal_wall_title_item, parent, false);
        view.setOnClickListener(new TitleClickListener(this));

        // Width is fixed at creation only, so later changes to the group count or titleWidth do
        // not resize existing holders; e.g. titleWidth 1000 gives 500 per title for two groups,
        // and 333 for any other count, so more than three titles overflow the row.
        int count = getItemCount();

        // Two titles share the width in halves, otherwise in thirds
        if ( titleWidth != 0 ) {
            if (count == 2) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                if ( params != null ) {
                    params.width = titleWidth / 2;
                }
            } else {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                if ( params != null ) {
                    params.width = titleWidth / 3;
                }
            }
        }

        return new TitleHolder(view);
    }

    public void bindTitleHolder(TitleHolder holder, int position) {
        // The position is boxed as an Integer, which TitleClickListener casts back to get the
        // clicked index.
        holder.itemView.setTag(position);
        MedalGroupBean groupsBean = getGroup(position);
        holder.nameView.setText(groupsBean.getName());
        // Colour is set on every bind, so recycled holders lose any stale highlight.
        if ( position == selectedIndex ) {
            holder.nameView.setTextColor(holder.itemView.getResources().getColor(R.color.medal_5aa979));
        } else {
            holder.nameView.setTextColor(holder.itemView.getResources().getColor(R.color.medal_9b9b9b));
        }
    }


    @Override
    public int getItemCount() {
        return groups == null ? 0 : groups.size();
    }

    public MedalGroupBean getGroup(int index) {
        return  groups == null ? null : groups.get(index);
    }

    public void setGroups(ArrayList<MedalGroupBean> groups) {
        this.groups = groups;
    }


    public void setTitleWidth(int titleWidth) {
        this.titleWidth = titleWidth;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setOnTitleClickListener(OnTitleClickListener listener) {
        this.listener = listener;
    }


    public static class TitleHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public TitleHolder(View itemView) {
            super(itemView);
            nameView = (TextView)itemView.findViewById(R.id.mdl_wall_title_item_name);
        }
    }

}
