package com.netease.vopen.wminutes.ui.wminutes.header;

import com.netease.vopen.wminutes.beans.StudyDetailBean;

/**
 * Clicks of the study-plan home's header: the rank, the study history, the study-time change, the
 * two add-plan entries and a day of the sign row.
 */
public interface WMinutesView {

    void onRankClick(Object obj);

    void onHistoryClick(Object obj);

    void onModifyTimeClick(Object obj);

    void onTopAddClick(Object obj);

    void onAddClick(Object obj);

    void onSignClick(StudyDetailBean.SignListBean bean);
}
