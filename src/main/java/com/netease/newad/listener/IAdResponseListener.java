/*
 * Callback interface whose single method receives the AdResponse of a finished ad request.
 */
package com.netease.newad.listener;

import com.netease.newad.response.AdResponse;

public interface IAdResponseListener {
    void OnAdRequestComplete(AdResponse response);
}
