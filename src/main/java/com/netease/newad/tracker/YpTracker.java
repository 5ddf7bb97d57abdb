/*
 * Sends an ad event by extending the monitoring URL with a cache flag, an optional tag and an
 * event-specific value, gated on the YP bit in AdConfig.logLevel.
 */
package com.netease.newad.tracker;

import android.text.TextUtils;

import com.netease.newad.bo.AdItem;
import com.netease.newad.bo.AdMonitor;
import com.netease.newad.c.AdConfig;
import com.netease.newad.constants.MonitorAction;
import com.netease.newad.constants.TrackingPlatform;
import com.netease.newad.tool.AdLog;
import com.netease.newad.tool.StringUtils;

public class YpTracker extends BaseTracker
{
	private static final String TAG = YpTracker.class.getName();

	public void sendEvent(String url, MonitorAction eventType,
			AdItem adItem, AdMonitor.MonitorItem monitorItem, String tag, long value)
	{
		if (!TrackingPlatform.YP.checkTracking(AdConfig.logLevel))
		{
			return;
		}

		AdLog.logInfo("[AD_EVENT]_#EXPOSE#_" + TAG + "-sendEvent方法-开始发起曝光");
		if (TextUtils.isEmpty(url) || adItem == null || monitorItem == null)
			return;

		// Picks ? or & so the parameters join any existing query. For example, a base URL with no
		// query, not cached, with tag a and PLAY_PAUSE value 5, becomes base?cache=0&tag=a&vpt=5.
		if (url.indexOf("?")!=-1)
			url += "&";
		else
			url += "?";
		
		if( adItem.isCache()){
			url+="cache=1";
		}else{
			url+="cache=0";
		}
		
		if(!StringUtils.isBlank(tag)){
			url += "&tag="+tag;
		}
		switch(eventType)
		{
			case PLAY_PAUSE:
				url+="&vpt="+value;
				break;
			case VIDEO_QUIT_INTERVAL:
				url+="&vq="+value;
				break;
			case SKIP_INTERVAL:
				url+="&vs="+value;
				break;
			case PLAY_START:
				url+="&vtt="+value;
				break;
			// Other event types add only the cache flag and the tag.
			default:
				break;
				
		}
		super.sendUrl(url);
	}
}
