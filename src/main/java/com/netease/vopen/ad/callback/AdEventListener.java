/*
 * Callbacks for an ad that is skipped, times out, or is clicked with its type.
 */
package com.netease.vopen.ad.callback;

public interface AdEventListener {

    void onAdSkip();

    void onAdTimeOver();

    void onAdClicked(int adType);
}
