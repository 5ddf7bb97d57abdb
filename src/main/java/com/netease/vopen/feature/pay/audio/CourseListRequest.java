/*
 * Loads the hot course list in a single request with no parameters and reports it through a
 * Callback. loadCourses cancels any pending request first, so repeated calls leave only the newest
 * one; release cancels and clears the callback so late answers are dropped.
 */
package com.netease.vopen.feature.pay.audio;

import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.pay.beans.CourseInfoBean;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;

import java.util.List;

/**
 * 热门课程 request: the hot course list (one page, no cursor).
 */
public class CourseListRequest implements NetworkCallback {

    private static final int REQ_LIST = 1;

    public interface Callback {
        void onListLoaded(List<CourseInfoBean> data);

        void onListError(int errCode, String errMsg);
    }

    private Callback callback;

    public CourseListRequest(Callback callback) {
        this.callback = callback;
    }

    public void loadCourses() {
        NetworkManager.getInstance().cancel(this, REQ_LIST);
        NetworkManager.getInstance().startRequest(this, REQ_LIST, null, ApiEndpoints.hotCourseListUrl);
    }

    public void release() {
        NetworkManager.getInstance().cancel(this);
        callback = null;
    }

    @Override
    public void networkCallBack(int id, Bundle userData, NetResponse response) {
        // Answers for other ids and answers after release are ignored.
        if (callback == null || id != REQ_LIST) {
            return;
        }
        // A 200 answer whose body does not parse into a list goes to onListError with code 200; an
        // empty list still goes to onListLoaded.
        List<CourseInfoBean> list = response.code == 200
                ? response.<CourseInfoBean>parseList(new TypeToken<List<CourseInfoBean>>() {
        }.getType()) : null;
        if (list != null) {
            callback.onListLoaded(list);
        } else {
            callback.onListError(response.code, response.message);
        }
    }

    @Override
    public void onPreExecute(int id) {
    }

    @Override
    public void onCancelled(int id) {
    }
}
