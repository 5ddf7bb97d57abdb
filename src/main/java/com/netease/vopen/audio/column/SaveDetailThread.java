/*
 * Persists a column detail off the calling thread: the bean is serialized with the shared Gson
 * instance and stored in the database under its plid, using the application context.
 */
package com.netease.vopen.audio.column;

import com.netease.vopen.app.BaseApplication;
import com.netease.vopen.audio.bean.AudioDetailBean;
import com.netease.vopen.db.DbUtils;
import com.netease.vopen.net.GsonHolder;

class SaveDetailThread extends Thread {
    final AudioDetailBean detailBean;
    final ColumnAudioPresenter presenter;

    SaveDetailThread(ColumnAudioPresenter presenter, AudioDetailBean bean) {
        this.presenter = presenter;
        this.detailBean = bean;
    }

    @Override
    public void run() {
        DbUtils.saveAudioDetail(BaseApplication.getInstance(), detailBean.plid, GsonHolder.getInstance().toJson(detailBean));
    }
}
