/*
 * Coordinates the study summary screen's cards. bindViews creates the plan, totals, seven-day
 * chart and record cards and lets each find its own views in the same root. After that,
 * showStudyDetail feeds the plan and totals cards, and showSevenDays fills and animates the chart.
 * bindViews must run first, because every other method calls into the cards it creates.
 */
package com.netease.vopen.wminutes.ui.history.summary;

import android.view.View;

import com.netease.vopen.wminutes.beans.PreSevenDaysBean;
import com.netease.vopen.wminutes.beans.StudyDetailBean;

/**
 * 学习总结：面板控制器
 * <p>
 */
public class HistoryPanel {

    private View rootView;

    private PlanCard planCard;


    private StudyTotalsCard totalsCard;





    private SevenDaysChart sevenDaysCard;


    private LearningRecordCard recordCard;



    public void bindViews(View rootViews) {
        this.rootView = rootViews;
        this.planCard = new PlanCard();
        planCard.bindViews(rootViews);

        this.totalsCard = new StudyTotalsCard();
        totalsCard.bindViews(rootViews);

        this.sevenDaysCard = new SevenDaysChart();
        sevenDaysCard.bindViews(rootViews);

        this.recordCard = new LearningRecordCard();
        recordCard.bindViews(rootViews);
    }



    public void showStudyDetail(StudyDetailBean data) {

        // Both cards get the same bean. StudyTotalsCard returns early on null.
        planCard.bindData(data);
        totalsCard.showStudyDetail(data);
    }



    public void showSevenDays(PreSevenDaysBean data) {
        sevenDaysCard.showData(data);
        sevenDaysCard.animate();
    }

    public void setPlanActionListener(PlanActionListener listener) {
        // Needs bindViews first, since planCard is null before it runs.
        planCard.setListener(listener);
    }

    public View getRootView() {
        return rootView;
    }

}
