/*
 * Writes a plan to the database on its own thread.
 */
package com.netease.vopen.audio.plan;

import com.netease.vopen.app.BaseApplication;
import com.netease.vopen.db.DbUtils;
import com.netease.vopen.net.GsonHolder;
import com.netease.vopen.wminutes.beans.PlanDetailBean;

class SavePlanThread extends Thread {

    final PlanAudioPresenter owner;
    final PlanDetailBean plan;

    SavePlanThread(PlanAudioPresenter owner, PlanDetailBean plan) {
        this.owner = owner;
        this.plan = plan;
    }

    @Override
    public void run() {
        // The key is the passed plan's plid, but the JSON written is the presenter's planDetail as
        // it stands when run executes.
        DbUtils.saveCourse(BaseApplication.getInstance(), plan.getPlid(), GsonHolder
                .getGson().toJson(owner.planDetail));
    }
}
