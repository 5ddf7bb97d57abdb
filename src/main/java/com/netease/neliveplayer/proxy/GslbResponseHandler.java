/*
 * Receives the result of a GSLB HTTP request on behalf of a GslbRequester: an error marks the
 * requester as answered and wakes its waiting thread, while a successful body goes to the
 * requester's parser.
 */
package com.netease.neliveplayer.proxy;

import com.netease.neliveplayer.util.log.LogUtil;

final class GslbResponseHandler implements ByteArrayUtils.GslbCallback {
    private GslbRequester owner;

    GslbResponseHandler(GslbRequester owner) {
        this.owner = owner;
    }

    @Override
    public final void onHttpError(String errorMessage) {
        LogUtil.e(GslbRequester.tag, "test: in makeRequest, recv code is error: " + errorMessage);
        // Setting responded before notify, under the owner's lock, lets a thread waiting on that
        // lock see the flag and stop waiting even though nothing was parsed.
        synchronized (this.owner.lock) {
            LogUtil.d(GslbRequester.tag, "gslb onHttpError notify");
            this.owner.responded = true;
            this.owner.lock.notify();
        }
    }

    @Override
    public final void onHttpResponse(String result) {
        GslbRequester.parseGslbResponse(this.owner, result);
    }
}
