/*
 * Turns the activity's PlanBean list into PlanListItemView cards. It reuses a convert view when
 * that view is already such a card, and binds the plan and its position to it. The list is held by
 * reference, so changes made to it appear after notifyDataSetChanged.
 */
package com.netease.vopen.wminutes.ui.plan;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.netease.vopen.wminutes.beans.PlanBean;
import com.netease.vopen.wminutes.widget2.PlanListItemView;

import java.util.List;

/**
 * One PlanListItemView card per plan of the list the activity holds.
 */
public class PlanListAdapter extends BaseAdapter {

    private Context context;
    private List<PlanBean> items;
    private PlanListItemView.OnGoToLearnClickListener itemActionListener;

    public PlanListAdapter(Context context, List<PlanBean> items) {
        this.context = context;
        this.items = items;
    }

    public void setItemActionListener(PlanListItemView.OnGoToLearnClickListener listener) {
        this.itemActionListener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The activity reads the id back as the index into its items.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PlanListItemView itemView = convertView instanceof PlanListItemView
                ? (PlanListItemView) convertView : new PlanListItemView(context);
        itemView.bind(items.get(position), position);
        // Set on every bind so a recycled card carries the adapter's current listener, which stays
        // null until setItemActionListener is called.
        itemView.setOnGoToLearnClickListener(itemActionListener);
        return itemView;
    }
}
