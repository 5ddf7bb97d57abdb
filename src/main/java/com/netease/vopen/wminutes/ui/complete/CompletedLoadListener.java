/*
 * Receives the result of the study detail request for PlanCompletedActivity. On success it stores
 * the bean in the activity and asks the activity to display it. On failure it shows a network
 * error toast and closes the activity.
 */
package com.netease.vopen.wminutes.ui.complete;

import com.netease.vopen.R;
import com.netease.vopen.util.ToastUtils;
import com.netease.vopen.wminutes.beans.StudyDetailBean;
import com.netease.vopen.wminutes.ui.wminutes.WMinutesPresenter;

final class CompletedLoadListener implements WMinutesPresenter.StudyDetailCallback {

    final PlanCompletedActivity activity;

    CompletedLoadListener(PlanCompletedActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onStudyDetailLoaded(StudyDetailBean bean) {
        // The bean is stored before showStudyDetail runs, so the activity already holds the new
        // detail when it is shown.
        activity.studyDetail = bean;
        activity.showStudyDetail();
    }

    @Override
    public void onStudyDetailError() {
        ToastUtils.showShortToastRes(R.string.net_close_error);
        activity.finish();
    }

}
