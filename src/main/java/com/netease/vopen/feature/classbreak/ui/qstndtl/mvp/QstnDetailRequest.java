/*
 * Issues the question-detail load (request id 103) and delete (id 104) calls through
 * NetworkManager and turns their replies into RequestListener callbacks. Each call puts the value
 * its reply must report back into an extras bundle: the bottom-refresh flag for a load, or the
 * question id for a delete. networkCallBack then reads that value from the bundle that arrives
 * with the response. Status 200 is success, and any other status is failure.
 */
package com.netease.vopen.feature.classbreak.ui.qstndtl.mvp;

import android.os.Bundle;

import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;

import java.util.HashMap;
import java.util.Map;

public class QstnDetailRequest implements NetworkCallback {

    public interface RequestListener {
        void onDetailSuccess(NetResponse response, boolean isOnlyRefreshBottom);

        void onDetailFailure(NetResponse response, boolean isOnlyRefreshBottom);

        void onDeleteSuccess(int qstnId);

        void onDeleteFailure(int code, String msg);
    }

    public QstnDetailRequest(RequestListener listener) {
        this.listener = listener;
    }

    private RequestListener listener;

    /**
     * The flag is not sent to the server; it rides in the extras bundle so the reply can tell the
     * listener which kind of refresh it answers.
     */
    public void requestQstnDetail(int qstnId, boolean isOnlyRefreshBottom) {
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(qstnId));
        String url = ApiEndpoints.classBreakAskDetailUrl;
        Bundle extras = new Bundle();
        extras.putBoolean("isOnlyRefreshBottom", isOnlyRefreshBottom);
        NetworkManager.getInstance().request(this, 103,
                extras,
                url,
                params,
                null);
    }

    /**
     * The question id goes to the server as "id" and into the bundle as "qstnId", so
     * onDeleteSuccess can name the deleted question without parsing the body.
     */
    public void deleteQstnDetail(int qstnId) {
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(qstnId));
        String uri = ApiEndpoints.classBreakDeleteAskUrl;
        Bundle bundle = new Bundle();
        bundle.putInt("qstnId", qstnId);
        NetworkManager.getInstance().request(this, 104,
                bundle,
                uri,
                params,
                null);
    }

    @Override
    public void networkCallBack(int rCode, Bundle extras, NetResponse response) {
        switch (rCode) {
            case 103:
                // Defaults to false when the key is absent.
                boolean isOnlyRefreshBottom = extras.getBoolean("isOnlyRefreshBottom", false);
                if (response.statusCode == 200) {
                    if (listener != null) {
                        listener.onDetailSuccess(response, isOnlyRefreshBottom);
                    }
                } else {
                    if (listener != null) {
                        listener.onDetailFailure(response, isOnlyRefreshBottom);
                    }
                }
                break;
            case 104:
                if (response.statusCode == 200) {
                    int qstnId = extras.getInt("qstnId");
                    if (listener != null) {
                        listener.onDeleteSuccess(qstnId);
                    }
                } else {
                    if (listener != null) {
                        // On failure the listener receives response.statusCode and
                        // response.message instead of the whole response.
                        listener.onDeleteFailure(response.statusCode, response.message);
                    }
                }
        }
    }

    @Override
    public void onPreExecute(int rCode) {
    }

    @Override
    public void onCancelled(int cCode) {
    }
}
