/*
 * Handles actions on the study-plan tips card of the home fragment. Tapping a course fetches and
 * opens its plan, using the course's plan id, its own id and its content type. The "more" action
 * opens WMinutesActivity. Each action logs its own event.
 */
package com.netease.vopen.frag;

import com.netease.vopen.analytics2.AnalyticsHelper;
import com.netease.vopen.view.homeitem.WMinutesTipsView;
import com.netease.vopen.wminutes.PlanNavigator;
import com.netease.vopen.wminutes.beans.StudyPlanRemindInfo;
import com.netease.vopen.wminutes.ui.wminutes.WMinutesActivity;

class HmMainWMinutesTipsListener implements WMinutesTipsView.OnActionClickListener {

    final HmMainFragment fragment;

    HmMainWMinutesTipsListener(HmMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCourseClick(int position, StudyPlanRemindInfo.PlanCourseInfo item) {
        PlanNavigator.fetchAndOpenPlan(fragment.getContext(), item.planId, item.id, item.contentType);
        AnalyticsHelper.trackEvent(fragment.getActivity(), "hp_m10000today_click", null);
    }

    @Override
    public void onMoreClick() {
        WMinutesActivity.start(fragment.getActivity());
        AnalyticsHelper.trackEvent(fragment.getActivity(), "hp_m10000more_click", null);
    }
}
