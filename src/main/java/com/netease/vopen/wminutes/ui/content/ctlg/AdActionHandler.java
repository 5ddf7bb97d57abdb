/*
 * Relays ad view events to CatalogFragment. A delete click calls onAdDelete; an ad click opens the
 * ad's link in BrowserActivity and reports the click to the ad result. Null results are ignored.
 */
package com.netease.vopen.wminutes.ui.content.ctlg;

import android.view.View;

import com.netease.ad.AdResult;
import com.netease.vopen.feature.BrowserActivity;
import com.netease.vopen.wminutes.ui.content.ctlg.ad.AdViewHolder;

class AdActionHandler implements AdViewHolder.AdActionListener {

    final CatalogFragment fragment;

    AdActionHandler(CatalogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDeleteClick(View view) {
        fragment.onAdDelete(view);
    }

    @Override
    public void onAdClick(View view, AdResult adResult) {
        if (adResult != null) {
            BrowserActivity.start(fragment.getActivity(), adResult.getLinkUrl());
            adResult.onClick(true);
        }
    }
}
