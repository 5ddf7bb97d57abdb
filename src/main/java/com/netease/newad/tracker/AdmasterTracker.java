/*
 * Sends an AdMaster tracking URL only when the ADMASTER bit is set in AdConfig.logLevel, dropping
 * blank URLs and replacing the __TS__ placeholder with the current epoch milliseconds.
 */
package com.netease.newad.tracker;

import com.netease.newad.c.AdConfig;
import com.netease.newad.constants.TrackingPlatform;
import com.netease.newad.tool.StringUtils;

public class AdmasterTracker extends BaseTracker
{
	@Override
	public void sendUrl(String url)
	{
		if (!TrackingPlatform.ADMASTER.checkTracking(AdConfig.logLevel) || StringUtils.isBlank(url))
			return;
        url = url.replace("__TS__", "" + System.currentTimeMillis());
		super.sendUrl(url);
	}
}
