/*
 * Handles responses for group operations under action code 100. It recovers the group id and
 * operation type from the args Bundle and reports success for status 200, or an error with code
 * and message otherwise. Any other action, or a null response, is ignored.
 */
package com.netease.vopen.feature.newcom.addgroup.request;

import android.os.Bundle;

import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;

public class GroupOpRequest implements NetworkCallback {

    private GroupOpPresenter.GroupOpCallback callback;

    @Override
    public void networkCallBack(int action, Bundle args, NetResponse response) {
        if (action == 100 && response != null) {
            // -1 marks "unknown" when no args Bundle came back. If args exist but lack a key,
            // Bundle.getInt returns 0 instead.
            int groupId = -1;
            int type = -1;
            if (args != null) {
                groupId = args.getInt("groupId");
                type = args.getInt("type");
            }

            // Only status 200 counts as success. Any other code, including other 2xx values, goes
            // to onError.
            if (response.code == 200) {
                if (callback != null) {
                    callback.onSuccess(groupId, type);
                }
            } else {
                if (callback != null) {
                    callback.onError(groupId, type, response.code, response.message);
                }
            }
        }
    }

    /**
     * Same teardown as GroupListRequest: unregister first, then drop the callback.
     */
    public void release() {
        NetworkManager.getInstance().unregister(this);
        callback = null;
    }

    @Override
    public void onPreExecute(int action) {

    }

    @Override
    public void onCancelled(int action) {

    }
}
