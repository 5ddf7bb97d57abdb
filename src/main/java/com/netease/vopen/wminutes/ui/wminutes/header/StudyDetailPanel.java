/*
 * Groups the three header parts that share one root view and passes bindViews, bindData and
 * setListener on to each of them in turn.
 */
package com.netease.vopen.wminutes.ui.wminutes.header;

import android.view.View;

import com.netease.vopen.wminutes.beans.StudyDetailBean;

public class StudyDetailPanel {

    private View rootView;

    TodayRemainingView todayView;
    SevenDaysView sevenDaysView;
    JoinPlanView joinPlanView;

    /**
     * Must run before bindData or setListener, because it creates the sub-views those methods call
     * into.
     */
    public void bindViews(View rootView) {
        this.rootView = rootView;
        todayView = new TodayRemainingView();
        todayView.bindViews(rootView);

        sevenDaysView = new SevenDaysView();
        sevenDaysView.bindViews(rootView);

        joinPlanView = new JoinPlanView();
        joinPlanView.bindViews(rootView);

    }

    /**
     * The same bean, possibly null, goes to all three parts, and each part handles null in its own
     * way.
     */
    public void bindData(StudyDetailBean studyDetail) {
        todayView.bindData(studyDetail);
        sevenDaysView.bindData(studyDetail);
        joinPlanView.bindData(studyDetail);
    }

    public void setListener(StudyDetailListener listener) {
        todayView.setListener(listener);
        sevenDaysView.setListener(listener);
        joinPlanView.setListener(listener);
    }

    public View getRootView() {
        return rootView;
    }
}
