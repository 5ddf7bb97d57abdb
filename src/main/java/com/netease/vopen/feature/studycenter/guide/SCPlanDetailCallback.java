/*
 * Receives the parsed plan detail on success, or the response code and message on failure.
 */
package com.netease.vopen.feature.studycenter.guide;

import com.netease.vopen.feature.studycenter.beans.SCPlanDetailBean;

public interface SCPlanDetailCallback {
    void onSCPlanDetailSuc(SCPlanDetailBean bean);

    void onSCPlanDetailErr(int err, String msg);
}
