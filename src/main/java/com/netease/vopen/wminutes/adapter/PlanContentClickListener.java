/*
 * Forwards a click on a plan content row to the adapter's item click listener. It passes the
 * content bean that was captured when this listener was created.
 */
package com.netease.vopen.wminutes.adapter;

import android.view.View;

import com.netease.vopen.wminutes.beans.PlanContentBean;

class PlanContentClickListener implements View.OnClickListener {

    final PlanContentBean bean;
    final PlanRecyclerAdapter adapter;

    PlanContentClickListener(PlanRecyclerAdapter adapter, PlanContentBean bean) {
        this.adapter = adapter;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        adapter.itemClickListener.onClick(bean);
    }
}
