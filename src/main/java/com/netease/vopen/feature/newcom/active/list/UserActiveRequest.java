/*
 * Fetches one user's activity list and hands the parsed result to a PresenterCallback. requestList
 * sends a request tagged with REQ_USER_ACTIVES, and NetworkManager later calls networkCallBack
 * with that tag. A 200 response is parsed into a list of UserActiveBean and reported as loaded.
 * Any other status is reported with its code and message.
 */
package com.netease.vopen.feature.newcom.active.list;

import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.newcom.active.beans.UserActiveBean;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的活动请求
 */
public class UserActiveRequest implements NetworkCallback {

    /**
     * Tag passed with the request and echoed back in networkCallBack to route the response.
     * Results carrying any other tag fall through the switch and are ignored.
     */
    private static final int REQ_USER_ACTIVES = 0x6e;//110


    UserActivePresenter.PresenterCallback callback;

    public UserActiveRequest(UserActivePresenter.PresenterCallback callback) {
        this.callback = callback;
    }

    /**
     * 获取用户活动列表
     *
     * @param userId 用户id
     */
    public void requestList(String userId) {
        String url = ApiEndpoints.communityActInfoListUrl;
        Map<String, String> params = new HashMap<>();
        // Concatenating with an empty string turns a null userId into the text "null" rather than
        // putting a null value into the map.
        params.put("userId", "" + userId);
        // This object is registered as the callback for the response, and null is passed in the
        // bundle position.
        NetworkManager.getInstance().sendRequest(this, REQ_USER_ACTIVES, null, url, params);
    }

    @Override
    public void networkCallBack(int i, Bundle bundle, NetResponse netResponse) {
        switch (i) {
            case REQ_USER_ACTIVES: {
                if (netResponse.code == 200) {
                    // The cast is unchecked; the TypeToken gives the parser the full generic list
                    // type so the elements come back as UserActiveBean.
                    List<UserActiveBean> activeBeans = (List<UserActiveBean>) netResponse.parse(new TypeToken<List<UserActiveBean>>() {
                    }.getType());
                    // If a 200 response parses to null, neither callback fires, so the view
                    // receives neither a list nor an error.
                    if (activeBeans != null) {
                        if (callback != null) {
                            callback.onActivesLoaded(activeBeans);
                        }
                    }
                }else {
                    if (callback!=null){
                        callback.onLoadFailed(netResponse.code , netResponse.message);
                    }
                }
                break;
            }
        }
    }

    /**
     * Start and cancel notifications are not used for this request.
     */
    @Override
    public void onPreExecute(int i) {

    }

    @Override
    public void onCancelled(int i) {

    }
}
