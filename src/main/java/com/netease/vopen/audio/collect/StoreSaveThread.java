/*
 * Writes a playlist detail to the local database as JSON, keyed by its plid, on its own thread so
 * the network callback does not wait on storage. loadLocalData reads it back.
 */
package com.netease.vopen.audio.collect;

import com.netease.vopen.app.BaseApplication;
import com.netease.vopen.beans.IDetailBean;
import com.netease.vopen.db.DbUtils;
import com.netease.vopen.net.GsonHolder;

class StoreSaveThread extends Thread {
    final CollectDetailPresenter presenter;
    final IDetailBean detail;

    StoreSaveThread(CollectDetailPresenter presenter, IDetailBean detailBean) {
        super();
        this.presenter = presenter;
        this.detail = detailBean;
    }

    @Override
    public void run() {
        DbUtils.saveAudioDetail(BaseApplication.getInstance(), this.detail.getPlid(), GsonHolder.getGson().toJson(this.detail));
    }
}
