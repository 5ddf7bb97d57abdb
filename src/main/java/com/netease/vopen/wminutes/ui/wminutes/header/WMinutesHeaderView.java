/*
 * Wraps a StudyDetailPanel: setView binds it to a view, bindData passes the study detail on, and
 * setListener maps the six panel click events overridden below onto WMinutesView methods.
 */
package com.netease.vopen.wminutes.ui.wminutes.header;

import android.view.View;

import com.netease.vopen.wminutes.beans.StudyDetailBean;

/**
 * The study-plan home's header: the study summary panel (today's time, seven days, rank, join
 * entry), its clicks handed on to a WMinutesView.
 */
public class WMinutesHeaderView {

    private final StudyDetailPanel panel = new StudyDetailPanel();

    public void setView(View view) {
        panel.bindViews(view);
    }

    public View getView() {
        return panel.getRootView();
    }

    public void bindData(StudyDetailBean detail) {
        panel.bindData(detail);
    }

    public void setListener(final WMinutesView view) {
        // The names differ between the two sides: join plan goes to onTopAddClick, add plan to
        // onAddClick, change plan to onModifyTimeClick and the detail image to onHistoryClick.
        panel.setListener(new StudyDetailListener() {
            @Override
            public void onSignItemClick(StudyDetailBean.SignListBean signItem) {
                // The sign item is passed through as it is; the other five events forward an
                // untyped object.
                view.onSignClick(signItem);
            }

            @Override
            public void onRankClick(Object obj) {
                view.onRankClick(obj);
            }

            @Override
            public void onJoinPlanClick(Object obj) {
                view.onTopAddClick(obj);
            }

            @Override
            public void onAddPlanClick(Object obj) {
                view.onAddClick(obj);
            }

            @Override
            public void onChangePlanClick(Object obj) {
                view.onModifyTimeClick(obj);
            }

            @Override
            public void onStudyDetailImageClick(Object obj) {
                view.onHistoryClick(obj);
            }
        });
    }
}
