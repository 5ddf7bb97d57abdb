package com.netease.vopen.wminutes.ui.plan;

import com.netease.vopen.wminutes.PlanNavigator;
import com.netease.vopen.wminutes.beans.PlanBean;
import com.netease.vopen.wminutes.widget2.PlanListItemView;

/**
 * The "to learn" button of a plan card opens that plan, as a tap on the card does.
 */
class PlanListActionListener implements PlanListItemView.OnGoToLearnClickListener {

    final PlanListActivity activity;

    PlanListActionListener(PlanListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(PlanBean bean, int position) {
        PlanNavigator.openPlan(activity, bean.getId());
    }
}
