/*
 * Loads the detail of one paid course by courseId under two request ids, so a caller can tell a
 * plain load from a reload after sign-in. Both go through load, which cancels only the pending
 * request with the same id, so a plain load and an after-login load can be in flight together.
 * networkCallBack checks the kicked-out code first, then other non-200 codes, then the parsed
 * body, and routes success by request id. release clears the callback before cancelling.
 */
package com.netease.vopen.feature.pay.audio;

import android.os.Bundle;

import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.pay.beans.PayCourseBean;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;

import java.util.HashMap;

/**
 * 付费课程详情请求 (getCourseInfo.do). Whether the user bought the course is the server's answer
 * in the course info; nothing here decides it.
 */
public class CourseDetailRequest implements NetworkCallback {

    /**
     * Answer code of a session that was signed in elsewhere.
     */
    public static final int CODE_KICKED_OUT = 400;

    private static final int REQ_DETAIL = 1;
    private static final int REQ_DETAIL_AFTER_LOGIN = 2;

    public interface Callback {
        void onDetailSuccess(PayCourseBean data);

        void onDetailSuccessAfterLogin(PayCourseBean detail);

        void onDetailError(int errCode, String errMsg);

        void onKickedOut();
    }

    private Callback callback;

    public CourseDetailRequest(Callback callback) {
        this.callback = callback;
    }

    public void loadDetail(String cid) {
        load(REQ_DETAIL, cid);
    }

    public void loadDetailAfterLogin(String cid) {
        load(REQ_DETAIL_AFTER_LOGIN, cid);
    }

    private void load(int id, String cid) {
        NetworkManager.getInstance().cancel(this, id);
        HashMap<String, String> params = new HashMap<>();
        params.put("courseId", cid);
        NetworkManager.getInstance().startRequest(this, id, null, ApiEndpoints.courseInfoUrl, params);
    }

    public void release() {
        callback = null;
        NetworkManager.getInstance().cancel(this);
    }

    @Override
    public void networkCallBack(int id, Bundle userData, NetResponse response) {
        if (callback == null) {
            return;
        }
        // This check must come before the 200 test; without that order a kicked-out session would
        // be reported through onDetailError.
        if (response.code == CODE_KICKED_OUT) {
            callback.onKickedOut();
            return;
        }
        if (response.code != 200) {
            // Code -1 gets the fixed network-error text; other codes keep the server message.
            callback.onDetailError(response.code, response.code == -1 ? "网络异常，请检查网络" : response.message);
            return;
        }
        PayCourseBean bean = response.parse(PayCourseBean.class);
        // A 200 answer without a parsed bean or without course info counts as an error and keeps
        // the server message, not the network-error text.
        if (bean == null || bean.getCourseInfo() == null) {
            callback.onDetailError(response.code, response.message);
        } else if (id == REQ_DETAIL_AFTER_LOGIN) {
            callback.onDetailSuccessAfterLogin(bean);
        } else {
            callback.onDetailSuccess(bean);
        }
    }

    @Override
    public void onPreExecute(int id) {
    }

    @Override
    public void onCancelled(int id) {
    }
}
