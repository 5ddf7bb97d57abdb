/*
 * Runs the download loop on the service: it reloads the current record, runs it when the network
 * is available, and stops the service once no record is left or a stop is requested.
 */
package com.netease.vopen.service;

import com.netease.vopen.net.NetUtils;
import com.netease.vopen.crash.Logger;

class DownloadRunnable implements Runnable {

    final DownloadService service;

    DownloadRunnable(DownloadService service) {
        this.service = service;
    }

    @Override
    public void run() {
        Logger.info("DownloadService", "下载服务启动运行");

        while (true) {
            service.currentRecord = service.loadCurrentRecord();
            if (service.currentRecord != null) {
                if (NetUtils.isNetworkAvailable(service)) {
                    service.runCurrentRecord();
                }
            } else {
                break;
            }
            if (service.stopRequested) {
                Logger.info("DownloadService", "下载服务被要求马上停止");
                // Clearing the flag keeps a later start from stopping at once.
                service.stopRequested = false;
                break;
            }
        }
        service.stopSelf();
    }
}
