// Stand-in for the older ad SDK's ad-loaded callback (com.netease.ad.listener, in no version).
package com.netease.ad.listener;

import com.netease.ad.Ad;

public interface AdUpdateListener {
    void onAdUpdate(Ad ad);
}
