/*
 * Listener for plan updates: the info result, two kinds of error, and a no-argument finished
 * signal.
 */
package com.netease.vopen.feature.newplan.callback;

import com.netease.vopen.feature.newplan.beans.PlanUpdateInfoBean;

public interface PlanUpdateCallback {

    void onUpdateInfoSuc(PlanUpdateInfoBean data);

    void onUpdateInfoErr(int code, String msg);

    void onUpdateErr(int code, String msg);

    void onUpdateFinished();
}
