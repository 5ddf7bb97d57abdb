/*
 * Receives user info or calendar data on success; one shared error method handles failures of
 * either.
 */
package com.netease.vopen.feature.studycenter.guide;

import com.netease.vopen.feature.studycenter.beans.SCUserInfoBean;
import com.netease.vopen.feature.studycenter.beans.StudyCenterCaleandarBean;

public interface StudyCenterCallback {
    void onUserInfoSuc(SCUserInfoBean bean);

    void onCalendarSuc(StudyCenterCaleandarBean bean);

    void onStudyCenterError(int err, String msg);
}
