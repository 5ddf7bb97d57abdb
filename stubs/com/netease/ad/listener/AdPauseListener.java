// Stand-in for the older ad SDK's pause-ad callback (com.netease.ad.listener, in no version).
package com.netease.ad.listener;

import com.netease.ad.view.pause.PauseAdView;

public interface AdPauseListener {
    void onPauseAdLoaded(PauseAdView view);
}
