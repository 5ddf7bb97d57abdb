/*
 * Gson type token for List<PlanJoinedBean>; subclassing captures the generic list type so Gson can
 * parse arrays of plans.
 */
package com.netease.vopen.wminutes.ui.wminutes;

import com.netease.vopen.wminutes.beans.PlanJoinedBean;

import java.util.List;

/**
 * 解析时使用的TypeToken
 *
 */

class  PlanTypeToken extends com.google.gson.reflect.TypeToken<List<PlanJoinedBean>> {

    final WMinutesActivity activity;

    PlanTypeToken(WMinutesActivity activity) {
        this.activity = activity;
    }

}
