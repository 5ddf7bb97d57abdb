/*
 * Links StudyCenterRequest to a StudyCenterCallback: loadData starts the calendar request, and an
 * adapter forwards calendar, user-info and error results after checking the loader's callback.
 * release cancels the request and then nulls both the request and the callback. Because loadData
 * checks the request for null, calling it after release does nothing.
 */
package com.netease.vopen.feature.studycenter.guide;

import com.netease.vopen.feature.studycenter.beans.SCUserInfoBean;
import com.netease.vopen.feature.studycenter.beans.StudyCenterCaleandarBean;

/**
 * 学习中心主页内容loader
 */
public class StudyCenterLoader {

    private StudyCenterRequest request;
    private StudyCenterCallback callback;

    /**
     * 加载学习日历和用户相关内容
     */
    public StudyCenterLoader(StudyCenterCallback callback) {
        this.callback = callback;
        // The adapter reads the outer callback field on every delivery, so nulling that field in
        // release stops forwarding.
        request = new StudyCenterRequest(new StudyCenterRequestCallback() {
            @Override
            public void onCalendarSuc(StudyCenterCaleandarBean bean) {
                if (StudyCenterLoader.this.callback != null) {
                    StudyCenterLoader.this.callback.onCalendarSuc(bean);
                }
            }

            @Override
            public void onStudyCenterError(int err, String msg) {
                if (StudyCenterLoader.this.callback != null) {
                    StudyCenterLoader.this.callback.onStudyCenterError(err, msg);
                }
            }

            @Override
            public void onUserInfoSuc(SCUserInfoBean bean) {
                if (StudyCenterLoader.this.callback != null) {
                    StudyCenterLoader.this.callback.onUserInfoSuc(bean);
                }
            }
        });
    }

    public void loadData() {
        if (request != null) {
            request.requestStudyCenterData();
        }
    }

    /**
     * The request's own release cancels its network calls before the reference is dropped here.
     */
    public void release() {
        if (request != null) {
            request.release();
            request = null;
        }
        callback = null;
    }


    /**
     * Protected contract that StudyCenterRequest calls and the adapter above implements.
     */
    protected interface StudyCenterRequestCallback {
        void onUserInfoSuc(SCUserInfoBean bean);

        void onCalendarSuc(StudyCenterCaleandarBean bean);

        void onStudyCenterError(int err, String msg);
    }
}
