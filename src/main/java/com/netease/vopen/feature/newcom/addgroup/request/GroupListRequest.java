/*
 * Performs the group-list network call and turns the response into ListOfGroups or an error for
 * the presenter's callback. loadGroups() sends the request under action code 110. networkCallBack
 * handles only that code and reports exactly one of onSuccess or onError per response, as long as
 * the callback is still set.
 */
package com.netease.vopen.feature.newcom.addgroup.request;

import android.os.Bundle;

import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.newcom.addgroup.beans.ListOfGroups;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;

public class GroupListRequest implements NetworkCallback {

    private GroupListPresenter.GroupListCallback callback;

    public GroupListRequest(GroupListPresenter.GroupListCallback cb) {
        callback = cb;
    }

    public void loadGroups() {
        String url = ApiEndpoints.communityGroupListUrl;
        // Action 110 is the tag networkCallBack checks. Both places must use the same value. No
        // args Bundle is sent.
        NetworkManager.getInstance().request(this, 110, null, url);
    }

    @Override
    public void networkCallBack(int action, Bundle args, NetResponse response) {
        // Responses with any other action code are ignored. response is not null-checked here.
        if (action == 110) {
            // A 200 response whose body parses to null is reported through onError.
            if (response.code == 200) {
                ListOfGroups listOfGroups = response.getData(ListOfGroups.class);
                if (listOfGroups != null && callback != null) {
                    callback.onSuccess(listOfGroups, response.extra);
                } else if (callback != null) {
                    callback.onError(response.code, response.message);
                }
            } else {
                if (callback != null) {
                    callback.onError(response.code, response.message);
                }
            }
        }
    }

    /**
     * Unregisters from NetworkManager and drops the callback. A response handled after this
     * reaches no one.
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
