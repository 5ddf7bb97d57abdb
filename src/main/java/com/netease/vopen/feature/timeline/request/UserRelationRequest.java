/*
 * Loads a user's profile header and changes a follow relation, reporting results to a
 * RelationCallback that detach can clear. requestUserInfo uses request code 1001 and cancels any
 * pending one first. requestFollowChange uses code 1002 and stores the current status and target
 * id in the request Bundle. On response, networkCallBack turns a parsed PCUserInfo into a
 * PCHeaderBean, and for a follow change it maps the old status to the new one before reporting it.
 */
package com.netease.vopen.feature.timeline.request;

import android.os.Bundle;

import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.mycenter.bean.PCHeaderBean;
import com.netease.vopen.feature.mycenter.bean.PCUserInfo;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;

import java.util.HashMap;
import java.util.Map;

public class UserRelationRequest implements NetworkCallback {

    public interface RelationCallback {
        void onUserInfoFailed(int code, String msg);
        void onUserInfoLoaded(PCHeaderBean result);

        void onRelationChanged(int type, String targetId);
        void onRelationFailed(int code, String msg);
    }

    private RelationCallback callback;

    public UserRelationRequest(RelationCallback callback) {
        this.callback = callback;
    }

    /**
     * After detach, responses still arrive, but every callback invocation is skipped because each
     * one checks for null.
     */
    public void detach() {
        if (callback != null) {
            callback = null;
        }
    }

    public void requestUserInfo(String targetId) {
        String realUrl = String.format(ApiEndpoints.profileUserInfoUrl, targetId);
        // Any pending profile request is cancelled, so a response from an older profile request is
        // not delivered after a newer one.
        NetworkManager.getInstance().cancel(this, 1001);
        NetworkManager.getInstance().get(this, 1001, null, realUrl);
    }

    /**
     * Worked example: relationType 2 sends operator 1, while relationType 3 sends operator 2.
     */
    public void requestFollowChange(int relationType, String targetId) {
        Map<String, String> params = new HashMap<>();
        // statuses 1 and 3 send operator 2, all others operator 1
        int operator = 1;
        if (relationType == 1 || relationType == 3) {
            operator = 2;
        }
        params.put("operator", String.valueOf(operator));
        params.put("targetUserId", targetId);
        Bundle bundle = new Bundle();
        bundle.putInt("currentStatus", relationType);
        bundle.putString("targetUserId", targetId);
        NetworkManager.getInstance().post(this, 1002, bundle, ApiEndpoints.followUrl, params, null);
    }

    @Override
    public void onPreExecute(int requestCode) {

    }

    @Override
    public void networkCallBack(int requestCode, Bundle bundle, NetResponse response) {
        switch (requestCode) {
            case 1001: {
                if (response.code == 200) {
                    PCUserInfo userInfo = response.parse(PCUserInfo.class);

                    // A 200 response with no parsable body is reported as a failure with code -1
                    // and an empty message.
                    if (userInfo == null) {
                        if (callback != null) {
                            callback.onUserInfoFailed(-1, "");
                        }
                        return;
                    }
                    PCHeaderBean headerBean = userInfo.convert();
                    // The converted header is always marked as logged in before it is delivered.
                    headerBean.isLogin = true;
                    if (callback != null) {
                        callback.onUserInfoLoaded(headerBean);
                    }
                } else {
                    if (callback != null) {
                        callback.onUserInfoFailed(response.code, response.message);
                    }
                }
                break;
            }
            case 1002: {
                // Statuses with no case keep the default of 1. For example, a current status of 0
                // or 4 is reported as 1, and a status of 1 is reported as 5.
                int type = 1;
                if (response.code == 200) {
                    // Read from the Bundle, because the follow response body is not parsed.
                    int currentStatus = bundle.getInt("currentStatus");
                    String targetId = bundle.getString("targetUserId");
                    // status after the change, derived from the status before it
                    switch (currentStatus) {
                        case 1:
                            type = 5;
                            break;
                        case 2:
                            type = 3;
                            break;
                        case 3:
                            type = 2;
                            break;
                        default:
                            break;
                    }
                    if (callback != null) {
                        callback.onRelationChanged(type, targetId);
                    }
                } else {
                    if (callback != null) {
                        callback.onRelationFailed(response.code, response.message);
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onCancelled(int requestCode) {

    }
}
