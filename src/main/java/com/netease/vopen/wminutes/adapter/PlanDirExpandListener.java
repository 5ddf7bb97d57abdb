/*
 * Toggles a directory row between expanded and collapsed. It flips the bean's expanded flag and
 * asks the adapter's item listener to insert or remove that directory's children at its current
 * display position. It then swaps the arrow icon to match.
 */
package com.netease.vopen.wminutes.adapter;

import android.view.View;

import com.netease.vopen.R;
import com.netease.vopen.wminutes.beans.PlanDirBean;

class PlanDirExpandListener implements View.OnClickListener {

    final PlanRecyclerAdapter.DirectoryHolder holder;
    final PlanDirBean bean;
    final PlanRecyclerAdapter adapter;

    PlanDirExpandListener(PlanRecyclerAdapter adapter, PlanDirBean bean, PlanRecyclerAdapter.DirectoryHolder holder) {
        this.adapter = adapter;
        this.bean = bean;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (bean.isExpanded) {
            bean.isExpanded = false;
            // The position comes from indexOf at click time rather than being stored. Inserting or
            // removing child rows moves the row, so a stored index would go stale.
            adapter.itemListener.onItemDownload(adapter.displayItems.indexOf(bean));
            holder.indicator.setImageResource(R.drawable.cb_icon_arrow_down);
        } else {
            bean.isExpanded = true;
            adapter.itemListener.onItemSelected(adapter.displayItems.indexOf(bean));
            holder.indicator.setImageResource(R.drawable.cb_icon_arrow);
        }
    }
}
