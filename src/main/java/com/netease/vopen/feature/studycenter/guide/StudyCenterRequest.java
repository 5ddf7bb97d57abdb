/*
 * Loads study-centre data and routes the replies to the loader's adapter. requestStudyCenterData
 * sends a GET with no parameters, tagged 666. networkCallBack branches on the id: 666 is parsed as
 * a StudyCenterCaleandarBean for onCalendarSuc, and 667 is parsed as an SCUserInfoBean for
 * onUserInfoSuc. In both branches a non-200 code or a null parse goes to onStudyCenterError.
 * release cancels pending calls and drops the callback.
 */
package com.netease.vopen.feature.studycenter.guide;

import android.os.Bundle;

import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.studycenter.beans.SCUserInfoBean;
import com.netease.vopen.feature.studycenter.beans.StudyCenterCaleandarBean;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;

import java.util.Map;

/**
 * 主页Fragment的日历和用户目标、rmd、好友信息内容获取
 */

public class StudyCenterRequest implements NetworkCallback {

    private StudyCenterLoader.StudyCenterRequestCallback callback;

    public StudyCenterRequest(StudyCenterLoader.StudyCenterRequestCallback callback) {
        this.callback = callback;
    }

    public void requestStudyCenterData() {
        String url = ApiEndpoints.targetCalendarInfoUrl;
        // No query parameters are sent; null is passed as the map.
        Map<String, String> param = null;
        NetworkManager.getInstance().get(this, 666, null, url, param, null);
    }

    @Override
    public void networkCallBack(int rid, Bundle bundle, NetResponse data) {
        // Every branch checks the callback before each call, so replies arriving after release are
        // dropped.
        if (rid == 666) { //calendar
            if (data.code == 200) {
                StudyCenterCaleandarBean resultBean = data.parseData(StudyCenterCaleandarBean.class);
                if (resultBean != null) {
                    if (callback != null) {
                        callback.onCalendarSuc(resultBean);
                    }
                } else {
                    if (callback != null) {
                        callback.onStudyCenterError(data.code, data.message);
                    }
                }
            } else {
                if (callback != null) {
                    callback.onStudyCenterError(data.code, data.message);
                }
            }
        } else if (rid == 667) { //user info
            if (data.code == 200) {
                SCUserInfoBean resultBean = data.parseData(SCUserInfoBean.class);
                if (resultBean != null) {
                    if (callback != null) {
                        callback.onUserInfoSuc(resultBean);
                    }
                } else {
                    if (callback != null) {
                        callback.onStudyCenterError(data.code, data.message);
                    }
                }
            } else {
                if (callback != null) {
                    callback.onStudyCenterError(data.code, data.message);
                }
            }
        }
    }

    @Override
    public void onPreExecute(int i) {
    }

    @Override
    public void onCancelled(int i) {
    }

    /**
     * Cancels this object's pending requests and clears the callback.
     */
    public void release() {
        NetworkManager.getInstance().cancel(this);
        callback = null;
    }

}
