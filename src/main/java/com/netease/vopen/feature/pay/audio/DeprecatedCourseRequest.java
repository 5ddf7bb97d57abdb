/*
 * Loads one page of the courses a coupon can be used for, by coupon id and cursor, and reports it
 * through a Callback. loadCourses cancels any pending page request before sending a new one, and
 * release cancels all and clears the callback so later answers are dropped. The next cursor from
 * the answer goes back to the caller with the list.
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
 * 券可兑换课程 request: one page of the courses a coupon applies to (coupon/courseList.do), paged by cursor.
 */
@Deprecated
public class DeprecatedCourseRequest implements NetworkCallback {

    private static final int REQ_LIST = 1;

    public interface Callback {
        void onSuccess(List<CourseInfoBean> data, String cursor);

        void onError(int errCode, String errMsg);
    }

    private Callback callback;

    public DeprecatedCourseRequest(Callback callback) {
        this.callback = callback;
    }

    public void loadCourses(String couponId, String cursor) {
        NetworkManager.getInstance().cancel(this, REQ_LIST);
        HashMap<String, String> params = new HashMap<>();
        // A null coupon id and a null cursor are both sent as empty strings.
        params.put("couponId", couponId == null ? "" : couponId);
        params.put("cursor", cursor == null ? "" : cursor);
        NetworkManager.getInstance().startRequest(this, REQ_LIST, null, ApiEndpoints.couponCourseListUrl, params);
    }

    public void release() {
        NetworkManager.getInstance().cancel(this);
        callback = null;
    }

    @Override
    public void networkCallBack(int id, Bundle userData, NetResponse response) {
        if (callback == null || id != REQ_LIST) {
            return;
        }
        // Only a 200 answer with a parsable list reaches onSuccess, even when that list is empty;
        // anything else reaches onError with the answer's code and message.
        List<CourseInfoBean> list = response.code == 200
                ? response.<CourseInfoBean>parseList(new TypeToken<List<CourseInfoBean>>() {
        }.getType()) : null;
        if (list != null) {
            callback.onSuccess(list, response.cursor);
        } else {
            callback.onError(response.code, response.message);
        }
    }

    @Override
    public void onPreExecute(int id) {
    }

    @Override
    public void onCancelled(int id) {
    }
}
