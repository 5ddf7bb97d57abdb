/*
 * Show step of the logged-out chain. It runs on the UI thread, wraps the picked start medal in a
 * one-item list, opens the new-medal screen with it, and passes the list on so it is cached as
 * shown.
 */
package com.netease.vopen.medal;

import com.netease.vopen.app.VopenApp;
import com.netease.vopen.feature.medal.beans.MedalBean;
import com.netease.vopen.feature.medal.ui.MedalNewActivity;
import com.netease.vopen.crash.Logger;

import java.util.ArrayList;

//显示新点亮的勋章
//显示弹窗
class ShowNewMedalContinuation implements bolts.Continuation {
    final MedalCheckManager manager;

    ShowNewMedalContinuation(MedalCheckManager medalCheckManager) {
        manager = medalCheckManager;
    }

    @Override
    public Object then(bolts.Task task) throws Exception {
        return showNewMedal(task);
    }

    public ArrayList<MedalBean> showNewMedal(bolts.Task<MedalBean> task) throws Exception {
        // No picked medal, or a faulted pick step, shows nothing and passes null, so nothing is
        // cached.
        if (task == null || task.getResult() == null) {
            return null;
        }

        Logger.debug("MedalCheckManager", "---task != null && task.getResult() != null---");

        // The new-medal screen takes an ArrayList, so even a single medal is wrapped.
        ArrayList<MedalBean> medals = new ArrayList<>();
        medals.add(task.getResult());

        Logger.debug("MedalCheckManager", "---MedalNewActivity.start---");

        MedalNewActivity.start(VopenApp.appContext, medals);

        return medals;
    }
}
