/*
 * Fetches the question privilege from the server and passes the parsed result to a single
 * registered listener. Setting a listener starts the request at once. After the listener is
 * cleared, later responses are dropped. Responses are matched to this request by id 101.
 */
package com.netease.vopen.classbreak;

import android.os.Bundle;

import com.netease.vopen.classbreak.bean.QstnPrivilegeBean;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;

public class QstnPrivilegeChecker implements NetworkCallback {

    public interface PrivilegeListener {
        void onPrivilege(QstnPrivilegeBean privilege);

        void onError(NetResponse response);
    }

    private PrivilegeListener listener;

    /**
     * The new listener replaces any earlier one, and the earlier one gets no further callbacks.
     */
    public void setListener(PrivilegeListener qstnCallback) {
        listener = qstnCallback;
        requestPrivilege();
    }

    public void clearListener() {
        listener = null;
    }

    private void requestPrivilege() {
        String url = ApiUrls.qstnPrivilegeUrl;
        // The earlier request with the same id is cancelled first, so only the latest request's
        // response is expected.
        NetworkManager.getInstance().cancelRequest(this, 101);
        NetworkManager.getInstance().request(this, 101, null, url);
    }

    @Override
    public void onPreExecute(int id) {
    }

    @Override
    public void networkCallBack(int id, Bundle param, NetResponse response) {
        switch (id) {
            case 101:
                handleResponse(response);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCancelled(int id) {
    }

    private void handleResponse(NetResponse response) {
        // Only code 200 is parsed into a bean. Every other code goes to onError with the raw
        // response. Both paths do nothing when no listener is set.
        if (response.code == 200) {
            QstnPrivilegeBean qstnResult = response.parseData(QstnPrivilegeBean.class);
            if (listener != null) {
                listener.onPrivilege(qstnResult);
            }
        } else {
            if (listener != null) {
                listener.onError(response);
            }
        }
    }
}
