/*
 * Last step of the logged-out chain. It stores the medal list the show step opened in the
 * shown-medal cache, which makes later findCurrentStartMedal calls return null.
 */
package com.netease.vopen.medal;

import com.netease.vopen.cache.CacheStore;
import com.netease.vopen.feature.medal.beans.MedalBean;

import java.util.ArrayList;

//保存已展示过的勋章到缓存
class SaveMedalsContinuation implements bolts.Continuation<ArrayList<MedalBean>, Object> {
    final MedalCheckManager manager;

    SaveMedalsContinuation(MedalCheckManager medalCheckManager) {
        manager = medalCheckManager;
    }

    @Override
    public Object then(bolts.Task<ArrayList<MedalBean>> sysMedals) throws Exception {
        // A null or empty list, as when no medal was picked, leaves the cache untouched.
        if (sysMedals != null && sysMedals.getResult() != null && sysMedals.getResult().size() > 0) {
            CacheStore.saveShowedMedals(sysMedals.getResult());
        }

        return null;
    }
}
