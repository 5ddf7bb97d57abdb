/*
 * Sends a task type to the server as a POST parameter and only logs the response code; callers get
 * no result back.
 */
package com.netease.vopen.winner;

import android.os.Bundle;

import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * The reward tasks a user finishes in the app (1: a share sent), reported to the server's task-share
 * endpoint.
 */
public class WinnerManager {

    /**
     * One static callback is shared by every report; it keeps no state and ignores pre-execute and
     * cancel events.
     */
    private static final NetworkCallback REPORT_CALLBACK = new NetworkCallback() {
        @Override
        public void onPreExecute(int requestCode) {
        }

        @Override
        public void onCancelled(int requestCode) {
        }

        @Override
        public void networkCallBack(int requestCode, Bundle bundle, NetResponse response) {
            Logger.d("WinnerManager", "task reported: " + response.code);
        }
    };

    public static void reportTask(int taskType) {
        Map<String, String> params = new HashMap<>();
        params.put("taskType", String.valueOf(taskType));
        // The request code is always 0, so the callback cannot tell one report from another.
        NetworkManager.getInstance().post(REPORT_CALLBACK, 0, null, ApiEndpoints.dailySignTaskShareUrl, params, null);
    }
}
