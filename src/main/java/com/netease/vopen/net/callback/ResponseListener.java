/*
 * Adapts Volley's string callbacks to a NetworkCallback by parsing the body through JsonResponse
 * into a NetResponse. The result goes through a ResponseHandler on the main Looper, which invokes
 * the callback and then clears it. A network error delivers an empty NetResponse instead.
 */
package com.netease.vopen.net.callback;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.request.JsonResponse;
import com.netease.vopen.crash.Logger;

public class ResponseListener extends NoOpResponseListener {

    private final int successWhat = 0;
    private final int errorWhat = 1;

    NetworkCallback callback = null;
    int requestId = 0;
    Bundle extras = null;

    public ResponseListener(int id, Bundle extras, NetworkCallback callback) {
        this.requestId = id;
        this.extras = extras;
        this.callback = callback;
    }

    /**
     * Bound to the main Looper, so the callback runs on the UI thread regardless of the delivering
     * thread.
     */
    private Handler handler = new ResponseHandler(this, Looper.getMainLooper());

    @Override
    public void onErrorResponse(VolleyError error) {
        handler.sendEmptyMessage(errorWhat);
    }

    @Override
    public void onResponse(String response) {
        NetResponse apiresp = new NetResponse();
        try {
            Logger.debug("ResponseListener", response);
            JsonResponse json = new JsonResponse(response);
            apiresp.code = json.code;
            apiresp.message = json.message;
            // opt returns null for a missing data key, so the NetResponse default is kept in that
            // case. The cursor is copied only when it is non-empty, and version travels in extra.
            if (json.data != null)
                apiresp.data = json.data;

            if (!TextUtils.isEmpty(json.cursor))
                apiresp.cursor = json.cursor;
            apiresp.extra = json.version;
        } catch (Exception e) {
            // The error message is queued ahead of the success message sent below. The handler
            // delivers an empty NetResponse for it and clears callback, so the later success
            // message finds no callback and is ignored.
            e.printStackTrace();
            handler.sendEmptyMessage(errorWhat);
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable("result", apiresp);
        Message msg = handler.obtainMessage(successWhat);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }
}
