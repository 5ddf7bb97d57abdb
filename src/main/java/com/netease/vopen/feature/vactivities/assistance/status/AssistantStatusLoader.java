/*
 * Requests the assistant plan switch and activity display status from a fixed endpoint and hands
 * the parsed bean to a listener. Results come back through networkCallBack, called by
 * NetworkManager with this object as the callback; only responses to REQ_LOAD_ASSISTANT_STATUS
 * with status 200 are parsed, and any other result is dropped without notifying anyone. cancel
 * stops the pending request and clears the listener so late results are ignored.
 */
package com.netease.vopen.feature.vactivities.assistance.status;

import android.os.Bundle;

import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.vactivities.assistance.bean.AssistantStatusBean;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;

/**
 * 用于获取 助教计划 开关，活动的显示情况
 */
public class AssistantStatusLoader implements NetworkCallback {

    /**
     * Request id used both to start and to cancel the request, and to match responses in
     * networkCallBack.
     */
    private static final int REQ_LOAD_ASSISTANT_STATUS = 0x01;

    public interface AssistantStatusListener {
        void onStatusLoaded(AssistantStatusBean status);
    }

    private AssistantStatusListener listener;

    public AssistantStatusLoader(AssistantStatusListener assistantStatusLoader) {
        this.listener = assistantStatusLoader;
    }

    public void loadStatus() {
        // No extra parameters are sent, only the fixed URL.
        NetworkManager.getInstance().request(AssistantStatusLoader.this,
                REQ_LOAD_ASSISTANT_STATUS,
                null,
                ApiEndpoints.h5AssembleSwitchUrl);
    }

    @Override
    public void networkCallBack(int reqType, Bundle bundle, NetResponse response) {
        if (reqType == REQ_LOAD_ASSISTANT_STATUS) {
            // A non-200 response gives no callback at all, so the caller cannot tell failure from
            // a pending load.
            if (response.statusCode == 200) {
                AssistantStatusBean status = response.parse(AssistantStatusBean.class);
                if (listener != null) {
                    listener.onStatusLoaded(status);
                }
            }
        }
    }

    @Override
    public void onPreExecute(int reqType) {

    }

    @Override
    public void onCancelled(int reqType) {

    }

    public void cancel() {
        NetworkManager.getInstance().cancelRequest(this, REQ_LOAD_ASSISTANT_STATUS);
        listener = null;
    }
}
