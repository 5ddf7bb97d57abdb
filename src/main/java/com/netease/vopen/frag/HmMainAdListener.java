/*
 * Passes a loaded ad result to the fragment's tips view. The null check drops the ad when that
 * view does not exist yet.
 */
package com.netease.vopen.frag;

import com.netease.ad.AdResult;
import com.netease.vopen.wminutes.AdDataManager;

class HmMainAdListener implements AdDataManager.AdCallback {

    final HmMainFragment fragment;

    HmMainAdListener(HmMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAdLoaded(AdResult bean) {
        if (fragment.tipsView != null) {
            fragment.tipsView.updateAdUI(bean);
        }
    }
}
