/*
 * Collects ads "2", "3" and "4" from an updated controller into the main fragment's adArray, then
 * asks the fragment to refresh its ad views and destroys the controller.
 */
package com.netease.vopen.frag;

import android.util.SparseArray;

import com.netease.ad.AdController;
import com.netease.ad.AdResult;
import com.netease.ad.callback.AdUpdateListener;

class MainAdSlotsListener implements AdUpdateListener {

    final HmMainFragment mainFragment;

    MainAdSlotsListener(HmMainFragment fragment) {
        mainFragment = fragment;
    }

    @Override
    public void onAdUpdate(AdController adController) {
        // The array is created on first use and cleared on later updates, so ads from an earlier
        // update never remain.
        if (mainFragment.adArray == null) mainFragment.adArray = new SparseArray<>();
        else mainFragment.adArray.clear();

        // Ad ids map to array keys with an offset: "2" goes to key 1, "3" to key 2 and "4" to key
        // 3. A null result leaves its key absent, so keys can have gaps.
        AdResult result = adController.getAd("2");
        if (result != null)
            mainFragment.adArray.put(1, result);

        result = adController.getAd("3");
        if (result != null)
            mainFragment.adArray.put(2, result);

        result = adController.getAd("4");
        if (result != null)
            mainFragment.adArray.put(3, result);

        // Views are refreshed only after all three keys are filled.
        mainFragment.updateAdViews();
        adController.destroy();
    }
}
