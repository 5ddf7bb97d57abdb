/*
 * Gson TypeToken subclass that captures List<PlanContentBean>, so the generic element type is kept
 * for deserializing a list of plan contents.
 */
package com.netease.vopen.video.minites;

import com.netease.vopen.wminutes.beans.PlanContentBean;

import java.util.List;

class PlanListTypeToken extends com.google.gson.reflect.TypeToken<List<PlanContentBean>> {
    final MinitesVideoActivity activity;

    PlanListTypeToken(final MinitesVideoActivity activity) {
        this.activity = activity;
    }
}
