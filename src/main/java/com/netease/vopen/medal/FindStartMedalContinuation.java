/*
 * Middle step of the logged-out start-medal chain. It runs on a background executor after the
 * delay, checks that the app context exists, and asks the manager for the start medal that fits
 * the current hour.
 */
package com.netease.vopen.medal;

import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.ConfigMap;
import com.netease.vopen.feature.medal.beans.MedalBean;

//找到符合要求的勋章
class FindStartMedalContinuation implements bolts.Continuation {
    final ConfigMap configMap;
    final MedalCheckManager manager;

    FindStartMedalContinuation(MedalCheckManager medalCheckManager, ConfigMap configMap1) {
        manager = medalCheckManager;
        configMap = configMap1;
    }

    @Override
    public Object then(bolts.Task task) throws Exception {
        return findStartMedal(task);
    }

    public MedalBean findStartMedal(bolts.Task<Void> task) throws Exception {
        // Throwing here faults the task, so the show step gets no medal and returns without
        // opening anything.
        if (VopenApp.appContext == null) {
            throw new Exception("app not run");
        }

        return manager.findCurrentStartMedal(configMap);
    }
}
