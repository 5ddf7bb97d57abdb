/*
 * Background thread that builds the full record payload from the local database and posts it to
 * the record sync endpoint.
 */
package com.netease.vopen.util;

import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.net.NetworkManager;

final class SyncThread extends Thread {
    @Override
    public void run() {
        super.run();
        NetworkManager.getInstance().requestWithParamsAndHeaders(new NoOpNetworkCallback(this), 0, null, ApiUrls.RECORD_SYNC_URL, RecordSync.buildRecordMap(), null);
    }
}
