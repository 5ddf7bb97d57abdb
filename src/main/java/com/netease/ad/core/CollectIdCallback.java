/*
 * Handles the reply to the id collection request and stores the send time only on success, so a
 * failed or missing reply lets the next check send again.
 */
package com.netease.ad.core;

import com.netease.ad.net.ResultListener;
import com.netease.ad.result.BaseResult;
import com.netease.ad.util.AdLog;

class CollectIdCallback implements ResultListener {
	@Override
	public void onResult(BaseResult BaseResult) {
		if (BaseResult != null && BaseResult.isSuccess()) {
			AdLog.info("collected id send success, update the send time.");
			AdConfig.markCollectTime();
		} else if (BaseResult != null) {
			AdLog.error("collected id send failed, result:" + BaseResult.status);
		}
	}
}
