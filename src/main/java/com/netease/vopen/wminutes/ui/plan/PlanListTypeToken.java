package com.netease.vopen.wminutes.ui.plan;

import com.netease.vopen.wminutes.beans.PlanBean;

import java.util.List;

/**
 * Supplies the list Type passed to parseList for the plan list request.
 */
class PlanListTypeToken extends com.google.gson.reflect.TypeToken<List<PlanBean>> {

    final PlanListActivity activity;

    PlanListTypeToken(PlanListActivity activity) {
        this.activity = activity;
    }

}
