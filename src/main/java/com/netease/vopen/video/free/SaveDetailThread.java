/*
 * Serializes the detail bean to JSON with the shared Gson and saves it under its plid through
 * DbUtils.saveCourse, on its own thread so the write stays off the caller's thread.
 */
package com.netease.vopen.video.free;

import com.netease.vopen.app.BaseApplication;
import com.netease.vopen.beans.DetailBean;
import com.netease.vopen.db.DbUtils;
import com.netease.vopen.net.GsonHolder;

/**
 * 将视频详情保存到本地
 */
class SaveDetailThread extends Thread {
    private final VDetail detail;
    private final DetailBean bean;

    SaveDetailThread(VDetail detail, DetailBean bean) {
        this.detail = detail;
        this.bean = bean;
    }

    @Override
    public void run() {
        DbUtils.saveCourse(BaseApplication.getInstance(), bean.getPlid(), GsonHolder.getGson().toJson(bean));
    }
}
