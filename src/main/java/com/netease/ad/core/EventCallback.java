/*
 * Handles the reply to a single event request made by AdCounter.sendEvent.
 */
package com.netease.ad.core;

import com.netease.ad.net.ResultListener;
import com.netease.ad.result.BaseResult;
import com.netease.ad.result.MessageResult;
import com.netease.ad.util.AdLog;

class EventCallback implements ResultListener {
	EventCallback(AdCounter counter, String tagId2, String adId2, AdCounter.StatItem evt) {
		this.owner = counter;
		this.adId = tagId2;
		this.flightId = adId2;
		item = evt;
	}

	final AdCounter owner;
	private final String adId;
	private final String flightId;
	private final AdCounter.StatItem item;

	@Override
	public void onResult(BaseResult BaseResult) {
		// A null reply or non-zero status moves the event into the owner's pending table under the
		// key made from both ids. Its counts are added to any item already there, and a timed
		// flush is requested; a success needs nothing more.
		if (BaseResult == null || BaseResult.status != 0) {
			AdLog.error(adId + "_" + flightId
					+ " sendAdEvent failed, write to memory.");

			AdCounter.StatItem si = owner.pending.get(adId + "_" + flightId);
			if (si == null) {
				si = owner.new StatItem(adId, flightId);
				owner.pending.put(adId + "_" + flightId, si);
			}

			si.merge(item);
			owner.scheduleFlush();
		} else if (BaseResult instanceof MessageResult) {
			((MessageResult) BaseResult).getMessage();
		}
	}

}
