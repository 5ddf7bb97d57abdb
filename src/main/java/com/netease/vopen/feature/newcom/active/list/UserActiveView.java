/*
 * Receives the outcome of loading the activity list from UserActivePresenter: either the loaded
 * list, or an error code and message.
 */
package com.netease.vopen.feature.newcom.active.list;

import com.netease.vopen.feature.newcom.active.beans.UserActiveBean;

import java.util.List;

/**
 * 用户活动列表View
 */
public interface UserActiveView {

    void showActives(List<UserActiveBean> actives);

    void showError(int code , String msg);
}
