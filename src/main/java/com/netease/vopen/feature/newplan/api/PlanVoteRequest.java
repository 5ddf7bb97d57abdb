/*
 * Sends two kinds of POST request and reports either outcome through one VoteCallback: a plan
 * action for a plan key and type, and a vote for a user and vote type. Each request registers
 * under its own code, 123 or 528. networkCallBack maps code 200 to onSuccess and any other code to
 * onError with the reply's code and message.
 */
package com.netease.vopen.feature.newplan.api;

import android.os.Bundle;

import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;

import java.util.HashMap;
import java.util.Map;

public class PlanVoteRequest implements NetworkCallback {
    private VoteCallback listener;
    /**
     * The two codes only route replies in networkCallBack; both branches end in the same callback
     * methods, so the listener cannot tell which request finished.
     */
    private final int voteRequestCode = 528;
    private final int planRequestCode = 123;

    public PlanVoteRequest(VoteCallback callback) {
        listener = callback;
    }

    public void requestPlanAction(String planKey, int planType) {
        Map<String, String> map = new HashMap<>();
        map.put("planKey", planKey);
        map.put("planType", String.valueOf(planType));

        NetworkManager.getInstance().registerCallback(this, planRequestCode);
        // Parameters go in the map argument of post rather than into the URL.
        NetworkManager.getInstance().post(this, planRequestCode, null,
                ApiEndpoints.targetVotePlanStudyUrl, map, null);
    }

    public void requestVote(String userId, int voteType) {
        Map<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("voteType", String.valueOf(voteType));
        int requestCode = voteRequestCode;
        NetworkManager.getInstance().registerCallback(this, requestCode);
        NetworkManager.getInstance().post(this, requestCode, null,
                ApiEndpoints.targetVoteRankUserUrl, map, null);
    }

    @Override
    public void networkCallBack(int requestCode, Bundle data, NetResponse response) {
        if (requestCode == voteRequestCode) {
            if (response.code == 200) {
                if (listener != null) {
                    listener.onSuccess();
                }
            } else {
                if (listener != null) {
                    listener.onError(response.code, response.message);
                }
            }
        } else if (requestCode == planRequestCode) {
            if (response.code == 200) {
                if (listener != null) {
                    listener.onSuccess();
                }
            } else {
                if (listener != null) {
                    listener.onError(response.code, response.message);
                }
            }
        }
    }


    @Override
    public void onCancelled(int requestCode) {

    }

    @Override
    public void onPreExecute(int requestCode) {

    }

    /**
     * One result interface shared by both requests; onError receives the reply's code and message
     * as returned.
     */
    public interface VoteCallback {
        void onSuccess();

        void onError(int errorCode, String msg);
    }
}
