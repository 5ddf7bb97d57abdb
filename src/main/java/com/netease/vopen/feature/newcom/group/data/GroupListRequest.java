/*
 * Fetches the suggested group list with a single parameterless request through NetworkManager and
 * reports the list or an error code to an AllGroupCallback. detach unregisters the request and
 * drops the callback, and after that any late response is ignored.
 */
package com.netease.vopen.feature.newcom.group.data;

import android.os.Bundle;

import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.newcom.bean.AllGroupBean;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;

public class GroupListRequest implements NetworkCallback {

    /**
     * The type id for this request. networkCallBack acts only on responses that carry it.
     */
    private static final int SQUAREGROUP = 110;//广场推荐群组

    public GroupListRequest(AllGroupPresenter.AllGroupCallback callback) {
        this.callback = callback;
    }

    public void requestAllGroups() {
        // No query parameters are sent, so the endpoint alone decides which groups come back.
        String url = ApiEndpoints.communityGroupListUrl;
        NetworkManager.getInstance().request(this, SQUAREGROUP, null, url, null, null);
    }

    @Override
    public void onPreExecute(int type) {}

    @Override
    public void networkCallBack(int type, Bundle param, NetResponse response) {
        // Other type ids are ignored. A 200 response that fails to parse is reported as a failure.
        // If it has no sugGroupList, neither callback fires.
        if (type == SQUAREGROUP) {
            if (response.code == 200) {
                AllGroupBean allGroupBean = response.parse(AllGroupBean.class);
                if (allGroupBean == null) {
                    if (callback != null) {
                        callback.onGroupsFailed(response.code, response.message);
                    }
                    return;
                }
                if (callback != null && allGroupBean.getSugGroupList() != null) {
                    callback.onGroupsLoaded(allGroupBean.getSugGroupList());
                }
            } else if (callback != null) {
                callback.onGroupsFailed(response.code, response.message);
            }
        }
    }

    @Override
    public void onCancelled(int type) {}

    /**
     * Unregisters from NetworkManager, then clears the callback. A response already being
     * delivered still finds the callback null and is dropped.
     */
    public void detach() {
        NetworkManager.getInstance().unregister(this);
        this.callback = null;
    }


    private AllGroupPresenter.AllGroupCallback callback;
}
