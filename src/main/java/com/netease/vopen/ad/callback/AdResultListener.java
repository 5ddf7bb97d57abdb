/*
 * Reports an ad outcome: success with its location, or an error code and message.
 */
package com.netease.vopen.ad.callback;

public interface AdResultListener {
    void onAdSuccess(int adType, String location);

    void onAdError(int adType, int errorCode, String msg);

}
