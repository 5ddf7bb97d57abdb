/*
 * Receives the target guide data on success, or an error code and message on failure.
 */
package com.netease.vopen.feature.studycenter.guide;

import com.netease.vopen.feature.studycenter.beans.StudyTargetGuideBean;

public interface TargetGuideCallback {
    void targetGuideSuc(StudyTargetGuideBean bean);

    void targetGuideErr(int err, String msg);
}
