/*
 * Thread that stores a plan as JSON in the database. The key is the given bean's plid, and the
 * stored JSON is the activity's current planDetail, serialized with the shared Gson instance.
 */
package com.netease.vopen.video.minites;

import com.netease.vopen.app.BaseApplication;
import com.netease.vopen.db.DbUtils;
import com.netease.vopen.net.GsonHolder;
import com.netease.vopen.wminutes.beans.PlanDetailBean;

class PlanSaveThread extends Thread {
    final MinitesVideoActivity activity;
    final PlanDetailBean bean;

    PlanSaveThread(final MinitesVideoActivity activity, final PlanDetailBean bean) {
        this.activity = activity;
        this.bean = bean;
    }

    @Override
    public void run() {
        // Running in run() keeps the database write off the thread that calls start().
        DbUtils.saveCourse(BaseApplication.getInstance(), bean.getPlid(), GsonHolder
                .getGson().toJson(this.activity.planDetail));
    }
}
