/*
 * Receives the parsed plan guide on success, or the response code and message on failure.
 */
package com.netease.vopen.feature.studycenter.guide;

import com.netease.vopen.feature.studycenter.beans.StudyPlanGuideBean;

public interface PlanGuideCallback {
    void planGuideSuc(StudyPlanGuideBean bean);

    void planGuideErr(int err, String msg);
}
