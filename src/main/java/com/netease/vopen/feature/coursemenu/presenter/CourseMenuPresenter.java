/*
 * Fetches one navigation column's menus and reports either the list or an error to the listener
 * given at construction. loadMenus sends the request under REQ_MENUS. NetworkManager then calls
 * networkCallBack, which ignores other request ids, parses the data as NormalCMenu objects and
 * passes them on. Every other result, including a successful response whose data cannot be parsed,
 * goes to onMenuError.
 */
package com.netease.vopen.feature.coursemenu.presenter;

import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.coursemenu.beans.INormalCMenu;
import com.netease.vopen.feature.coursemenu.beans.NormalCMenu;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the handpicked course menus of a navigation column (as CourseMenuListFragment's type 2
 * does) and hands them, or the failure, to its listener.
 */
public class CourseMenuPresenter implements NetworkCallback {

    public interface OnCourseMenuListener {
        void onMenuLoaded(List<INormalCMenu> menuList);

        void onMenuError(int err, String errMsg);
    }

    /**
     * Request id checked in networkCallBack so that answers to other requests are ignored.
     */
    private static final int REQ_MENUS = 1;

    private final OnCourseMenuListener listener;

    public CourseMenuPresenter(OnCourseMenuListener listener) {
        this.listener = listener;
    }

    public void loadMenus(String navId, boolean isHome) {
        Map<String, String> params = new HashMap<>();
        params.put("navId", navId);
        // The flag is sent as the string "1" or "0", not "true" or "false".
        params.put("isHome", isHome ? "1" : "0");
        NetworkManager.getInstance().startRequest(this, REQ_MENUS, null, ApiEndpoints.courseListByNavIdUrl, params);
    }

    @Override
    public void onPreExecute(int requestId) {
    }

    @Override
    public void networkCallBack(int requestId, Bundle extra, NetResponse response) {
        // With no listener there is no one to report to, so the answer is dropped.
        if (listener == null || requestId != REQ_MENUS) return;
        if (response != null && response.code == NetResponse.SUCCESS) {
            List<NormalCMenu> list = response.parseData(new TypeToken<List<NormalCMenu>>() {
            }.getType());
            if (list != null) {
                // Copying into a new ArrayList turns List<NormalCMenu> into List<INormalCMenu>,
                // because Java generic lists are not covariant and the list cannot simply be cast.
                listener.onMenuLoaded(new ArrayList<INormalCMenu>(list));
                return;
            }
        }
        // Reached when the response is null, when its code is not SUCCESS, or when parsing gives
        // null. In that last case the error callback receives the SUCCESS code, with the
        // response's message.
        listener.onMenuError(response == null ? NetResponse.ERROR : response.code,
                response == null ? null : response.message);
    }

    @Override
    public void onCancelled(int requestId) {
    }
}
