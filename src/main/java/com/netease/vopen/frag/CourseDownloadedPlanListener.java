/*
 * Receives the plan-detail result requested by the cache-more click. It logs an analytics event
 * and opens the selection screen only when the plan loaded, the user has joined it and its lock
 * status is at most 1. A null bean, an unjoined plan, a lock status of 2 or more, or a failed load
 * each show the plan_need_enter toast instead.
 */
package com.netease.vopen.frag;

import com.netease.vopen.R;
import com.netease.vopen.activity.DownloadedActivity;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.util.ToastUtils;
import com.netease.vopen.analytics2.AnalyticsHelper;
import com.netease.vopen.wminutes.beans.PlanDetailBean;
import com.netease.vopen.wminutes.ui.plan.PlanLoader;

class CourseDownloadedPlanListener implements PlanLoader.PlanCallback {
  final CourseDownloadedCacheClickListener fragment;

  CourseDownloadedPlanListener(CourseDownloadedCacheClickListener fragment) {
    this.fragment = fragment;
  }
  @Override
  public void onPlanDetailLoaded(int requestId, Object detailBean) {
    PlanDetailBean bean = (PlanDetailBean) detailBean;
    if (bean != null && bean.isJoined() && bean.getLockStatus() <= 1) {
      AnalyticsHelper.trackEvent(fragment.fragment.getActivity(), "mclp_cacheMore_click", null);
      ((DownloadedActivity) fragment.fragment.getActivity()).showSelectFragment();
    } else {
      ToastUtils.showShortToastRes(R.string.plan_need_enter);
    }
  }

  @Override
  public void onPlanLoadFailed(int requestId, NetResponse error) {
    ToastUtils.showShortToastRes(R.string.plan_need_enter);
  }
}
