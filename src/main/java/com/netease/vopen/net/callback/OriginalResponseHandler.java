/*
 * Plays the same role as ResponseHandler, but for an OriginalResponseListener. On the given Looper
 * it passes the owner's NetResponse to its NetworkCallback, or an empty NetResponse for what 1,
 * then clears callback so later messages do nothing. For what 0, the result is read from the data
 * bundle under the key "result".
 */
package com.netease.vopen.net.callback;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.netease.vopen.net.NetResponse;

class OriginalResponseHandler extends Handler {
    final OriginalResponseListener owner;

    OriginalResponseHandler(OriginalResponseListener responseListener, Looper looper) {
        super(looper);
        owner = responseListener;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                if (owner.callback != null) {
                    NetResponse result = (NetResponse) msg.getData().getSerializable("result");
                    // If the callback throws on the real result, it is called a second time with
                    // an empty NetResponse. The finally block clears callback even if that second
                    // call throws as well.
                    try {
                        owner.callback.networkCallBack(owner.requestId, owner.extras, result);
                    } catch (Exception e) {
                        owner.callback.networkCallBack(owner.requestId, owner.extras, new NetResponse());
                    } finally {
                        owner.callback = null;
                    }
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
