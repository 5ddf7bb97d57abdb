/*
 * Forwards a tap on a plan's status button to the item view's go-to-learn listener, with the plan
 * and row position captured at bind time. The listener field is read at click time, so nothing
 * happens while it is null.
 */
package com.netease.vopen.wminutes.widget2;

import android.view.View;

import com.netease.vopen.wminutes.beans.PlanBean;

class PlanButtonClickListener implements View.OnClickListener {

    final PlanBean bean;
    final int position;
    final PlanListItemView itemView;

    PlanButtonClickListener(PlanListItemView itemView, PlanBean bean, int position) {
        this.itemView = itemView;
        this.bean = bean;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (itemView.listener != null) {
            itemView.listener.onClick(bean, position);
        }
    }
}
