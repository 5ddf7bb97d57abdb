/*
 * Gson type token for a list of plan content beans, used by onDetailLoaded to parse the contents
 * response.
 */
package com.netease.vopen.audio.plan;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.wminutes.beans.PlanContentBean;

import java.util.List;

class PlanContentListType extends TypeToken<List<PlanContentBean>> {

    final PlanAudioPresenter owner;

    PlanContentListType(PlanAudioPresenter owner) {
        this.owner = owner;
    }

}
