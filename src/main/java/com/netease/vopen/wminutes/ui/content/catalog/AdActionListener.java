/*
 * Forwards actions on the catalog's ad card to the fragment. A delete goes to
 * CatalogFrag.onAdDelete. A click opens the ad's link in BrowserActivity and then reports the
 * click on the ad result.
 */
package com.netease.vopen.wminutes.ui.content.catalog;

import android.view.View;

import com.netease.ad.AdResult;
import com.netease.vopen.feature.BrowserActivity;
import com.netease.vopen.wminutes.ui.content.ctlg.ad.AdCardView;

class AdActionListener implements AdCardView.ActionListener {

	final CatalogFrag frag;

	AdActionListener(CatalogFrag frag) {
		this.frag = frag;
	}

	@Override
	public void onDelete(View view) {
		frag.onAdDelete(view);
	}

	@Override
	public void onAdClick(View view, AdResult adResult) {
		// A null ad result makes the click do nothing.
		if (adResult != null) {
			BrowserActivity.start(frag.getActivity(), adResult.getLinkUrl());
			adResult.onClick(true);
		}
	}

}
