/*
 * Passes the response body through unparsed. onResponse wraps the raw string as the data of a
 * NetResponse with code 200 and posts it to an OriginalResponseHandler on the main Looper. A
 * Volley error is logged and posts what 1, which delivers an empty NetResponse. Either way the
 * callback is invoked and then cleared by the handler.
 */
package com.netease.vopen.net.callback;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.volley.VolleyError;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.crash.Logger;

public class OriginalResponseListener extends NoOpResponseListener {

    private final int successWhat = 0;
    private final int errorWhat = 1;

    /**
     * Package-private so that OriginalResponseHandler can read these fields and null callback
     * after delivery.
     */
    NetworkCallback callback = null;
    int requestId = 0;
    Bundle extras = null;

    public OriginalResponseListener(int id, Bundle extras, NetworkCallback callback) {
        this.requestId = id;
        this.extras = extras;
        this.callback = callback;
    }

    /**
     * Bound to the main Looper, so the callback runs on the UI thread whatever thread Volley
     * delivers on.
     */
    private Handler handler = new OriginalResponseHandler(this, Looper.getMainLooper());

    @Override
    public void onErrorResponse(VolleyError error) {
        Logger.debug("ResponseOriginalistener", "onErrorResponse getMessage : " + error.getMessage());
        handler.sendEmptyMessage(errorWhat);
    }


    @Override
    public void onResponse(String json) {
        Logger.debug("ResponseOriginalistener", "onResponse json : " + json);
        NetResponse apiresp = new NetResponse();
        try {
            apiresp.code = 200;
            apiresp.message = "数据异常";
            apiresp.data = json;
            Bundle bundle = new Bundle();
            bundle.putSerializable("result", apiresp);
            Message msg = handler.obtainMessage(successWhat);
            msg.setData(bundle);
            handler.sendMessage(msg);
        } catch (Exception e) {
            Logger.warn("ResponseOriginalistener", "error->" + e.getMessage());
            e.printStackTrace();
            handler.sendEmptyMessage(errorWhat);
        }
    }
}
