/*
 * Callback contract for loading a user's profile header and for follow or unfollow results,
 * including failures.
 */
package com.netease.vopen.feature.timeline.listener;

import com.netease.vopen.feature.mycenter.bean.PCHeaderBean;

public interface UserCareListener {
    void onUserDataSu(PCHeaderBean headerBean);

    void onUserDataErr(int code, String msg);

    void onUserCareChangeSu(int code, String msg);

    void onUserCareChangeErr(int code, String msg);
}
