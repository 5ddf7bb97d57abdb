/*
 * Callbacks the header views use to report taps; every method except onSignItemClick receives the
 * bound StudyDetailBean typed as Object.
 */
package com.netease.vopen.wminutes.ui.wminutes.header;

import com.netease.vopen.wminutes.beans.StudyDetailBean;

public interface StudyDetailListener {
    void onSignItemClick(StudyDetailBean.SignListBean signItem);

    void onRankClick(Object obj);

    void onJoinPlanClick(Object obj);

    void onAddPlanClick(Object obj);

    void onChangePlanClick(Object obj);

    void onStudyDetailImageClick(Object obj);

}
