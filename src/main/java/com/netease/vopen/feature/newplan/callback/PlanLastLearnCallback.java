/*
 * Receives either the last-learned menu entry bean or an error code and message.
 */
package com.netease.vopen.feature.newplan.callback;

import com.netease.vopen.feature.newplan.beans.PlanMenuLastLearnBean;

public interface PlanLastLearnCallback {

    void onLastLearnSuc(PlanMenuLastLearnBean data);

    void onLastLearnErr(int code, String msg);

}
