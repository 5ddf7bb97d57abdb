/*
 * Runs on the given Looper and hands a ResponseListener's result to its NetworkCallback, reading
 * the owner's package-private fields. For what 0, the NetResponse travels in the data bundle under
 * "result"; what 1 delivers an empty NetResponse. Clearing callback after delivery makes later
 * messages for the same owner no-ops.
 */
package com.netease.vopen.net.callback;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.netease.vopen.net.NetResponse;

class ResponseHandler extends Handler {
    final ResponseListener owner;

    ResponseHandler(ResponseListener responseListener, Looper looper) {
        super(looper);
        owner = responseListener;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                if (owner.callback != null) {
                    NetResponse result = (NetResponse) msg.getData().getSerializable("result");
                    owner.callback.networkCallBack(owner.requestId, owner.extras, result);
                    owner.callback = null;
                }
                break;
            case 1:
                if (owner.callback != null) {
                    owner.callback.networkCallBack(owner.requestId, owner.extras, new NetResponse());
                }
                owner.callback = null;
                break;
        }
    }
}
