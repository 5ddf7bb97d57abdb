/*
 * Handles the cache-more action on the downloaded-episodes screen. Without a network it only shows
 * an error toast. Media types 2 and 3 need a logged-in user and then a plan-detail request, whose
 * result in CourseDownloadedPlanListener decides whether the selection screen opens. Other types
 * log an analytics event and open the host activity's selection fragment right away.
 */
package com.netease.vopen.frag;

import android.view.View;

import com.netease.vopen.R;
import com.netease.vopen.activity.DownloadedActivity;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.net.NetUtils;
import com.netease.vopen.util.ToastUtils;
import com.netease.vopen.analytics2.AnalyticsHelper;
import com.netease.vopen.wminutes.ui.plan.PlanLoader;

class CourseDownloadedCacheClickListener implements View.OnClickListener {
  final CourseDownloadedFrag fragment;

  CourseDownloadedCacheClickListener(CourseDownloadedFrag frag) {
    this.fragment = frag;
  }

  @Override
  public void onClick(View v) {
    if (!NetUtils.isNetworkAvailable(VopenApp.appContext)) {
      ToastUtils.showShortToastRes(R.string.network_error);
      return;
    }

    if (fragment.detailBean.getMediaType() == 2 || fragment.detailBean.getMediaType() == 3) {
      if (VopenApp.isLoggedIn()) {
        // Integer.valueOf throws NumberFormatException if the plid is not numeric.
        new PlanLoader().loadPlanDetail(Integer.valueOf(fragment.detailBean.getPlid()), new CourseDownloadedPlanListener(this));
      } else {
        ToastUtils.showShortToastRes(R.string.plan_need_enter);
      }
    } else {
      AnalyticsHelper.trackEvent(fragment.getActivity(), "mclp_cacheMore_click", null);
      ((DownloadedActivity) fragment.getActivity()).showSelectFragment();
    }
  }
}
