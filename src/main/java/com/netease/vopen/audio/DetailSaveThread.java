/*
 * Background thread that serializes a detail bean to JSON with the shared Gson and saves it in the
 * database under the bean's plid, using the application context rather than an activity.
 */
package com.netease.vopen.audio;

import com.netease.vopen.app.BaseApplication;
import com.netease.vopen.beans.IDetailBean;
import com.netease.vopen.db.DbUtils;
import com.netease.vopen.net.GsonHolder;

class DetailSaveThread extends Thread {
    final AudioPresenter presenter;
    final IDetailBean detail;

    DetailSaveThread(AudioPresenter presenter, IDetailBean detailBean) {
        this.presenter = presenter;
        this.detail = detailBean;
    }

    @Override
    public void run() {
        DbUtils.saveCourse(BaseApplication.getInstance(), detail.getPlid(), GsonHolder.getGson()
                .toJson(detail));
    }
}
