/*
 * Saving step of the logged-in chain. It writes a non-empty medal list from the processing step to
 * the system-medal cache. Once that cache holds a list, findUnshownMedals returns null.
 */
package com.netease.vopen.medal;

import com.netease.vopen.cache.CacheStore;
import com.netease.vopen.feature.medal.beans.MedalBean;

import java.util.List;

//保存系统勋章到缓存
class SaveStartMedalsContinuation implements bolts.Continuation<List<MedalBean>, Object> {
    final MedalCheckManager manager;

    SaveStartMedalsContinuation(MedalCheckManager medalCheckManager) {
        manager = medalCheckManager;
    }

    @Override
    public Object then(bolts.Task<List<MedalBean>> sysMedals) throws Exception {
        if (sysMedals != null && sysMedals.getResult() != null && sysMedals.getResult().size() > 0) {
            CacheStore.saveSysMedals(sysMedals.getResult());
        }
        return null;
    }
}
