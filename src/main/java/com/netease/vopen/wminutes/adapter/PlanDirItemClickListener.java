/*
 * Reports a click on a content row to the owning adapter's plan listener. The adapter position is
 * fixed when this listener is created.
 */
package com.netease.vopen.wminutes.adapter;

import android.view.View;

class PlanDirItemClickListener implements View.OnClickListener {

    final PlanRecyclerAdapter.ContentHolder holder;
    final int position;

    PlanDirItemClickListener(PlanRecyclerAdapter.ContentHolder holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        holder.adapter.planListener.onClick(position);
    }
}
