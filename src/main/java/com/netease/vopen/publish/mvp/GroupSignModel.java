/*
 * Sends the group sign-in request through NetworkManager, with itself as the callback, and passes
 * a parsed GroupSign to the presenter's Callback. onDestroy cancels pending requests and drops the
 * callback, so late responses go nowhere.
 */
package com.netease.vopen.publish.mvp;

import android.os.Bundle;

import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.publish.mvp.bean.GroupSign;

import java.util.HashMap;
import java.util.Map;

public class GroupSignModel implements NetworkCallback {
    /**
     * Tags the request so networkCallBack can tell its response apart from others.
     */
    public final static int REQUEST_CODE_SIGN = 10000;
    public GroupSignPresenter.Callback mCallback;

    public GroupSignModel(GroupSignPresenter.Callback callback) {
        mCallback = callback;
    }

    public void requestGroupSign(int groupId) {
        String url = ApiEndpoints.groupSignTempUrl;
        Map<String, String> params = new HashMap<>();
        // The id is sent as a decimal string; the presenter sends no negative ids here.
        params.put("groupId", "" + groupId);
        NetworkManager.getInstance().startRequest(this, REQUEST_CODE_SIGN, null, url, params);
    }

    @Override
    public void onPreExecute(int id) {
    }

    @Override
    public void networkCallBack(int id, Bundle param, NetResponse response) {
        if (response == null) {
            return;
        }
        switch (id) {
            case REQUEST_CODE_SIGN:
                // Only code 200 with data that parses to a non-null object reaches the callback;
                // any other response produces no callback at all.
                if (response.code == 200) {
                    GroupSign groupSign = response.parseData(GroupSign.class);
                    if (groupSign != null && mCallback != null) {
                        mCallback.onGroupSignSuc(groupSign);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCancelled(int id) {

    }

    public void onDestroy() {
        NetworkManager.getInstance().cancel(this);
        // Nulling the callback after the cancel keeps a response that still arrives from reaching
        // a destroyed presenter; the check in networkCallBack relies on this.
        mCallback=null;
    }
}
