/*
 * Hands each loaded ad to CatalogFragment.updateAdUI, which adds the ad header only for a non-null
 * ad.
 */
package com.netease.vopen.wminutes.ui.content.ctlg;

import com.netease.ad.AdResult;
import com.netease.vopen.wminutes.AdDataManager;

class AdLoadCallback implements AdDataManager.AdCallback {

    final CatalogFragment fragment;

    AdLoadCallback(CatalogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAdLoaded(AdResult ad) {
        fragment.updateAdUI(ad);
    }
}
