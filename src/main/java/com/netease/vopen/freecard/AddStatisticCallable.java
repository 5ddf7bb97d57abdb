/*
 * Appends one stuck-playback record, after filling in its CDN, to the manager's shared buffer on a
 * background thread.
 */
package com.netease.vopen.freecard;

import com.netease.vopen.freecard.stuck.bean.StuckStatisticsBean;
import com.netease.vopen.crash.Logger;

import java.util.concurrent.Callable;

class AddStatisticCallable implements Callable {
    final FreeCardAuthManager manager;
    final String cdnUrl;
    final StuckStatisticsBean bean;

    AddStatisticCallable(FreeCardAuthManager manager, String cdnUrl, StuckStatisticsBean bean) {
        this.manager = manager;
        this.cdnUrl = cdnUrl;
        this.bean = bean;
    }

    @Override
    public Object call() throws Exception {
        return addStatisticSync();
    }

    public String addStatisticSync() throws Exception {
        // The buffer's lock is held across both the lookup and the add. This keeps the last
        // element that getResponseCdnSync compares against from changing, and stops an upload from
        // clearing the buffer mid-append.
        synchronized (manager.stuckStatistics) {
            String cdn = manager.getResponseCdnSync(cdnUrl, manager.stuckStatistics, bean);
            bean.setCdn(cdn);
            Logger.debug("FreeCardAuthManager", "---addStatistic---bean: " + bean);
            manager.stuckStatistics.add(bean);
        }
        return "";
    }
}
