/*
 * Loads one page of teacher-column courses by cursor and reports it through a CourseInfoCallback.
 * load cancels any pending page request before sending a new one, and cancel drops everything and
 * clears the callback so later answers are ignored. The next cursor comes from the answer and goes
 * back to the caller together with the list.
 */
package com.netease.vopen.feature.pay.audio;

import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.pay.beans.CourseInfoBean;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;

import java.util.HashMap;
import java.util.List;

/**
 * 名师专栏 request: one page of the teachers' column courses, paged by cursor (empty = first page).
 */
public class CourseInfoLoader implements NetworkCallback {

    private static final int REQ_LIST = 1;

    public interface CourseInfoCallback {
        void onSuccess(List<CourseInfoBean> data, String cursor);

        void onFailure(int code, String message);
    }

    private CourseInfoCallback callback;

    public CourseInfoLoader(CourseInfoCallback callback) {
        this.callback = callback;
    }

    public void load(String cursor) {
        NetworkManager.getInstance().cancel(this, REQ_LIST);
        HashMap<String, String> params = new HashMap<>();
        // A null cursor is sent as an empty string, which asks for the first page.
        params.put("cursor", cursor == null ? "" : cursor);
        NetworkManager.getInstance().startRequest(this, REQ_LIST, null, ApiEndpoints.teacherColumnListUrl, params);
    }

    public void cancel() {
        NetworkManager.getInstance().cancel(this);
        callback = null;
    }

    @Override
    public void networkCallBack(int id, Bundle userData, NetResponse response) {
        // Answers for other ids and answers after cancel are ignored.
        if (callback == null || id != REQ_LIST) {
            return;
        }
        // An empty list on 200 still counts as success; only a non-200 code or an unparsable body
        // reaches onFailure.
        List<CourseInfoBean> list = response.code == 200
                ? response.<CourseInfoBean>parseList(new TypeToken<List<CourseInfoBean>>() {
        }.getType()) : null;
        if (list != null) {
            callback.onSuccess(list, response.cursor);
        } else {
            callback.onFailure(response.code, response.message);
        }
    }

    @Override
    public void onPreExecute(int id) {
    }

    @Override
    public void onCancelled(int id) {
    }
}
