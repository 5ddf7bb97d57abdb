/*
 * Receives either a loaded plan entrance state or an error code and message.
 */
package com.netease.vopen.feature.newplan.entrance.callback;

import com.netease.vopen.feature.newplan.beans.PlanEntranceStateBean;

public interface PlanStateView {

    void showState(PlanEntranceStateBean stateBean);

    void showError(int code, String msg);

}
