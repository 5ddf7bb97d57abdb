/*
 * Receives a list of per-item plan progress beans on success, or an error code and message.
 */
package com.netease.vopen.feature.newplan.callback;

import com.netease.vopen.feature.newplan.beans.PlanItemProgressBean;

import java.util.List;

public interface PlanProgressCallback {

    void onPlansProgressSu(List<PlanItemProgressBean> data);

    void onPlansProgressErr(int code, String msg);
}
