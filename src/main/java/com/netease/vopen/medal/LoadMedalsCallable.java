/*
 * First step of the logged-in medal chain. It runs on a background executor and hands the
 * manager's cached medal list, which may be null, to the processing step as its result.
 */
package com.netease.vopen.medal;

import com.netease.vopen.feature.medal.beans.MedalBean;

import java.util.List;
import java.util.concurrent.Callable;

//拿到上次展示过的勋章
class LoadMedalsCallable implements Callable {
    final MedalCheckManager manager;

    LoadMedalsCallable(MedalCheckManager medalCheckManager) {
        manager = medalCheckManager;
    }

    @Override
    public Object call() throws Exception {
        return loadMedals();
    }

    public List<MedalBean> loadMedals() throws Exception {
        return manager.findUnshownMedals();
    }
}
