/*
 * Passes each ad loaded by the ad data manager straight to CatalogFrag.showAd for display.
 */
package com.netease.vopen.wminutes.ui.content.catalog;

import com.netease.ad.AdResult;
import com.netease.vopen.wminutes.AdDataManager;

class AdDataListener implements AdDataManager.AdCallback {

	final CatalogFrag frag;

	AdDataListener(CatalogFrag frag) {
		this.frag = frag;
	}

	@Override
	public void onAdLoaded(AdResult data) {
		frag.showAd(data);
	}

}
