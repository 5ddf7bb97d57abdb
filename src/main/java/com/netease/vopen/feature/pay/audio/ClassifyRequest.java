/*
 * Loads the category list and pages of courses in one category, telling the two answers apart by
 * request id (REQ_CLASSIFY or REQ_COURSES). Each start first cancels the pending request of the
 * same kind, so only the newest list or page request of that kind stays in flight. A Bundle
 * carries the caller's refresh flag through the network layer back into networkCallBack. release
 * cancels everything and clears the callback, after which networkCallBack returns at once.
 */
package com.netease.vopen.feature.pay.audio;

import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.pay.beans.ClassifyBean;
import com.netease.vopen.feature.pay.beans.CourseInfoBean;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 精品课分类 (course/classifyList.do) and the courses of one category (course/listByClassify.do).
 */
public class ClassifyRequest implements NetworkCallback {

    private static final int REQ_CLASSIFY = 1;
    private static final int REQ_COURSES = 2;
    /**
     * Bundle key under which loadCourses stores the refresh flag and networkCallBack reads it
     * back.
     */
    private static final String KEY_REFRESH = "refresh";

    public interface Callback {
        void onClassifyLoaded(List<ClassifyBean> data);

        /**
         * Receives the failure of the category list request; no code or message is passed with it.
         */
        void onReload();

        void onCoursesLoaded(ArrayList<CourseInfoBean> data, String cursor, boolean hasMore);

        void onCoursesError(String msg);
    }

    private Callback callback;

    public ClassifyRequest(Callback callback) {
        this.callback = callback;
    }

    /** Loads the category list again. */
    public void reload() {
        NetworkManager.getInstance().cancel(this, REQ_CLASSIFY);
        NetworkManager.getInstance().startRequest(this, REQ_CLASSIFY, null, ApiEndpoints.courseClassifyListUrl);
    }

    /**
     * One page of a category's courses; refresh is handed back with the answer.
     */
    public void loadCourses(String classifyId, String type, int pageSize, String cursor, boolean refresh) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_REFRESH, refresh);
        // The endpoint is a format string filled in order with type, classifyId, pageSize and
        // cursor; a null cursor becomes an empty string.
        String url = String.format(ApiEndpoints.courseListByClassifyUrl, type, classifyId, pageSize,
                cursor == null ? "" : cursor);
        NetworkManager.getInstance().cancel(this, REQ_COURSES);
        NetworkManager.getInstance().startRequest(this, REQ_COURSES, bundle, url);
    }

    /** Cancels what is pending; later answers are dropped. */
    public void release() {
        NetworkManager.getInstance().cancel(this);
        callback = null;
    }

    @Override
    public void networkCallBack(int id, Bundle userData, NetResponse response) {
        // Release clears the callback, so an answer that still arrives afterwards ends here.
        if (callback == null) {
            return;
        }
        switch (id) {
            case REQ_CLASSIFY:
                if (response.code == 200) {
                    callback.onClassifyLoaded(response.<ClassifyBean>parseList(new TypeToken<List<ClassifyBean>>() {
                    }.getType()));
                } else {
                    callback.onReload();
                }
                break;
            case REQ_COURSES:
                if (response.code == 200) {
                    List<CourseInfoBean> list = response.parseList(new TypeToken<List<CourseInfoBean>>() {
                    }.getType());
                    // A missing Bundle or a missing key reads as false.
                    boolean refresh = userData != null && userData.getBoolean(KEY_REFRESH);
                    // The parsed list is copied into a new ArrayList and a null parse result
                    // becomes an empty list, so on a 200 answer the callback always receives a
                    // non-null ArrayList.
                    callback.onCoursesLoaded(list == null ? new ArrayList<CourseInfoBean>() : new ArrayList<>(list),
                            response.getCursor(), refresh);
                } else {
                    callback.onCoursesError(response.message);
                }
                break;
        }
    }

    @Override
    public void onPreExecute(int id) {
    }

    @Override
    public void onCancelled(int id) {
    }
}
