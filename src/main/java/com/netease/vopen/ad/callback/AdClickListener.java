/*
 * Callback that receives an ad type when an ad view is clicked.
 */
package com.netease.vopen.ad.callback;

public interface AdClickListener {
    void onClick(int adType);
}
