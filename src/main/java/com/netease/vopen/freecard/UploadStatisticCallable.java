/*
 * Runs uploadStuckStatisticsSync as a bolts background task, so the serialize, sign and send work
 * stays off the caller's thread.
 */
package com.netease.vopen.freecard;

import java.util.concurrent.Callable;

class UploadStatisticCallable implements Callable {
    final FreeCardAuthManager manager;

    UploadStatisticCallable(FreeCardAuthManager manager) {
        this.manager = manager;
    }

    @Override
    public Object call() throws Exception {
        return uploadStatistics();
    }

    public String uploadStatistics() throws Exception {
        manager.uploadStuckStatisticsSync();
        return "";
    }
}
